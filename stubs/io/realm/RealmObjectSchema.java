// Stand-in for Realm Java's io.realm.RealmObjectSchema, as a migration uses it. The Java model class
// already declares every field and its primary key, so adding a field gives the stored rows the
// new field's starting value (0, false or null), and transform() runs over the stored rows.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RealmObjectSchema {
    private final RealmStore store;
    private final String className;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        RealmStore.Table table = store.table(className);
        if (table != null) {
            Field field = RealmStore.field(table.type, fieldName);
            for (RealmObject row : table.rows) {
                RealmStore.write(field, row, RealmStore.defaultValue(field.getType()));
            }
        }
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        RealmStore.Table table = store.table(className);
        if (table != null && !RealmStore.field(table.type, fieldName).equals(table.primaryKey)) {
            throw new IllegalArgumentException("'" + fieldName + "' is not the @PrimaryKey of " + className);
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        RealmStore.Table table = store.table(className);
        if (table != null) {
            for (RealmObject row : new ArrayList<>(table.rows)) {
                function.apply(new DynamicRealmObject(row));
            }
        }
        return this;
    }
}
