/*
 * Stand-in for Realm's Android library (io.realm): see RealmObject.
 */
package io.realm;

import java.util.List;

/**
 * A query over all rows of one class.
 */
public class RealmQuery<E> {
    private final List<E> table;

    RealmQuery(List<E> table) {
        this.table = table;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(table);
    }
}
