/*
 * Stand-in for Realm's Android library (io.realm): see RealmObject. There is no schema to migrate,
 * so the configuration holds nothing.
 */
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
