// Stand-in for Realm Java's io.realm.RealmSchema: the schema of an in-memory store, whose classes
// are the Java model classes.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema(store, className);
    }

    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(store, className);
    }
}
