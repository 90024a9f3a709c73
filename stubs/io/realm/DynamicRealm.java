// Stand-in for Realm Java's io.realm.DynamicRealm, the Realm a migration works on: it reaches the
// rows of the in-memory store by class name.
package io.realm;

public class DynamicRealm {
    final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public void delete(String className) {
        store.checkInTransaction();
        RealmStore.Table table = store.table(className);
        if (table != null) {
            store.clear(table.type);
        }
    }
}
