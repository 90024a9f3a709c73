// Stand-in for Realm Java's io.realm.RealmResults: the rows a query found, in its order. The rows
// are the stored objects, so changes made to them in a transaction are stored.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            realm.store.remove(row);
        }
        rows.clear();
        return true;
    }
}
