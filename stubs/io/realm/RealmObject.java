/*
 * Stand-in for Realm's Android library (io.realm), which runs only on Android's native code: a
 * small working replacement with only the members that this app calls. Rows are plain objects of
 * RealmObject subclasses, kept in memory per class and saved to one file in the app's files dir.
 */
package io.realm;

import java.io.Serializable;

/**
 * Base class of every stored row; the rows are saved with Java serialization.
 */
public abstract class RealmObject implements Serializable {
}
