/*
 * Stand-in for Realm's Android library (io.realm): see RealmObject.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that a query found, in the order they were made.
 */
public class RealmResults<E> extends ArrayList<E> {
    private final List<E> table;

    RealmResults(List<E> table) {
        super(table);
        this.table = table;
    }

    /**
     * Removes these rows from their table; the change is saved when the transaction commits.
     */
    public boolean deleteAllFromRealm() {
        boolean changed = table.removeAll(this);
        clear();
        return changed;
    }
}
