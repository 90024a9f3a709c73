// Stand-in for Realm Java's io.realm.RealmObject, the base of the model classes. An object is
// managed while it is a row of an in-memory store (see RealmStore).
package io.realm;

public abstract class RealmObject {
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
