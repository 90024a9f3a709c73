// Part of the in-memory stand-in for Realm Java (stubs/io/realm): the rows stored under one
// configuration name, the write transaction with its rollback, and the deep copies in and out.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    long version;
    boolean inTransaction;
    final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    final List<Runnable> pending = new ArrayList<>();

    static final class Table {
        final Class<?> type;
        final Field primaryKey;
        final List<RealmObject> rows = new ArrayList<>();
        final Map<Object, RealmObject> byKey = new HashMap<>();

        Table(Class<?> type) {
            this.type = type;
            Field key = null;
            for (Field f : fields(type)) {
                if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
            }
            this.primaryKey = key;
        }
    }

    /** Opens the store of a configuration; an older store is brought up to its version by the migration. */
    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = STORES.get(config.name);
        if (store == null) {
            store = new RealmStore();
            store.version = config.schemaVersion;
            STORES.put(config.name, store);
        } else if (store.version < config.schemaVersion) {
            if (config.migration == null) {
                throw new IllegalStateException("Migration is required from version " + store.version + " to " + config.schemaVersion);
            }
            final RealmStore migrating = store;
            store.write(() -> config.migration.migrate(new DynamicRealm(migrating), migrating.version, config.schemaVersion));
            store.version = config.schemaVersion;
        } else if (store.version > config.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion + " is less than last set version " + store.version);
        }
        return store;
    }

    static synchronized boolean delete(RealmConfiguration config) {
        return STORES.remove(config.name) != null;
    }

    /** Runs body as one write transaction: on an exception every change is undone and the exception goes on. */
    void write(Runnable body) {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        Map<Class<?>, List<RealmObject>> rows = new HashMap<>();
        Map<RealmObject, Object[]> values = new IdentityHashMap<>();
        for (Table t : tables.values()) {
            rows.put(t.type, new ArrayList<>(t.rows));
            for (RealmObject o : t.rows) values.put(o, readAll(o));
        }
        inTransaction = true;
        try {
            body.run();
        } catch (RuntimeException | Error e) {
            for (Table t : tables.values()) {
                for (RealmObject o : t.rows) o.store = null;
                t.rows.clear();
                t.byKey.clear();
                List<RealmObject> saved = rows.get(t.type);
                if (saved != null) {
                    for (RealmObject o : saved) {
                        writeAll(o, values.get(o));
                        insert(t, o);
                    }
                }
            }
            throw e;
        } finally {
            inTransaction = false;
        }
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    Table table(Class<?> type) {
        Table t = tables.get(type);
        if (t == null) {
            t = new Table(type);
            tables.put(type, t);
        }
        return t;
    }

    /** The table of a model class by its simple name, as the dynamic schema names it; null when none was stored. */
    Table table(String className) {
        for (Table t : tables.values()) {
            if (t.type.getSimpleName().equals(className)) return t;
        }
        return null;
    }

    void insert(Table t, RealmObject o) {
        t.rows.add(o);
        if (t.primaryKey != null) t.byKey.put(key(read(t.primaryKey, o)), o);
        o.store = this;
    }

    void remove(RealmObject o) {
        Table t = tables.get(o.getClass());
        if (t == null || o.store != this) return;
        for (int i = 0; i < t.rows.size(); i++) {
            if (t.rows.get(i) == o) {
                t.rows.remove(i);
                break;
            }
        }
        if (t.primaryKey != null) t.byKey.remove(key(read(t.primaryKey, o)));
        o.store = null;
    }

    void clear(Class<?> type) {
        Table t = tables.get(type);
        if (t == null) return;
        for (RealmObject o : new ArrayList<>(t.rows)) remove(o);
    }

    /** copyToRealmOrUpdate: the stored row with the same primary key takes every field of src; linked objects are stored too. */
    RealmObject copyIn(RealmObject src, Map<Object, RealmObject> seen) {
        if (src == null || src.store == this) return src;
        RealmObject done = seen.get(src);
        if (done != null) return done;
        Table t = table(src.getClass());
        RealmObject target = t.primaryKey != null ? t.byKey.get(key(read(t.primaryKey, src))) : null;
        boolean isNew = target == null;
        if (isNew) target = newInstance(src.getClass());
        seen.put(src, target);
        for (Field f : fields(src.getClass())) {
            Object v = read(f, src);
            if (v instanceof RealmObject) {
                v = copyIn((RealmObject) v, seen);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.add(e instanceof RealmObject ? copyIn((RealmObject) e, seen) : e);
                v = list;
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            }
            write(f, target, v);
        }
        if (isNew) insert(t, target);
        return target;
    }

    /** copyFromRealm: a detached deep copy; an object linked twice is copied once. */
    static RealmObject copyOut(RealmObject src, Map<Object, RealmObject> seen) {
        if (src == null) return null;
        RealmObject done = seen.get(src);
        if (done != null) return done;
        RealmObject copy = newInstance(src.getClass());
        seen.put(src, copy);
        for (Field f : fields(src.getClass())) {
            Object v = read(f, src);
            if (v instanceof RealmObject) {
                v = copyOut((RealmObject) v, seen);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.add(e instanceof RealmObject ? copyOut((RealmObject) e, seen) : e);
                v = list;
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            }
            write(f, copy, v);
        }
        return copy;
    }

    /** The stored fields of a model class: every instance field declared below RealmObject. */
    static List<Field> fields(Class<?> type) {
        List<Field> list = FIELDS.get(type);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(type, list);
        }
        return list;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
    }

    static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value a field added by a migration starts with: 0, false or null. */
    static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
    }

    private static Object[] readAll(RealmObject o) {
        List<Field> fs = fields(o.getClass());
        Object[] values = new Object[fs.size()];
        for (int i = 0; i < values.length; i++) {
            Object v = read(fs.get(i), o);
            if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                list.addAll((RealmList<?>) v);
                v = list;
            }
            values[i] = v;
        }
        return values;
    }

    private static void writeAll(RealmObject o, Object[] values) {
        List<Field> fs = fields(o.getClass());
        for (int i = 0; i < values.length; i++) write(fs.get(i), o, values[i]);
    }

    /** Realm's integer types are one type, so an int, a long and an Integer key of the same value match. */
    static Object key(Object v) {
        if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
            return ((Number) v).longValue();
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + type.getName(), e);
        }
    }
}
