// Stand-in for Realm Java's io.realm.DynamicRealmObject: a stored row reached by field name.
package io.realm;

public class DynamicRealmObject {
    private final RealmObject row;

    DynamicRealmObject(RealmObject row) {
        this.row = row;
    }

    public void set(String fieldName, Object value) {
        RealmStore.write(RealmStore.field(row.getClass(), fieldName), row, value);
    }
}
