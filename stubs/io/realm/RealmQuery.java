// Stand-in for Realm Java's io.realm.RealmQuery: conditions on model fields (named as in the Java
// classes), joined by and, with or() starting an alternative; an optional sort.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Finds rows by scanning every stored row of the class at findAll(), reading each condition's
 * field by reflection; a row matches when all conditions of any one group hold, and the matches
 * are then sorted if a sort was set. Unlike Realm, whose RealmResults are live and update as the
 * data changes, the result here is a list fixed when findAll() is called.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Condition>> alternatives = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    private static final class Condition {
        final Field field;
        final Predicate<Object> test;

        Condition(Field field, Predicate<Object> test) {
            this.field = field;
            this.test = test;
        }
    }

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return add(fieldName, v -> {
            for (Long value : values) {
                if (same(v, value)) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, v -> v != null && ((Number) v).longValue() > value);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = RealmStore.field(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        for (RealmObject row : realm.store.table(clazz).rows) {
            if (matches(row)) found.add((E) row);
        }
        if (sortField != null) {
            final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
            found.sort((a, b) -> sign * compare(RealmStore.read(sortField, a), RealmStore.read(sortField, b)));
        }
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        alternatives.get(alternatives.size() - 1).add(new Condition(RealmStore.field(clazz, fieldName), test));
        return this;
    }

    private boolean matches(RealmObject row) {
        for (List<Condition> conditions : alternatives) {
            boolean all = true;
            for (Condition c : conditions) {
                if (!c.test.test(RealmStore.read(c.field, row))) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }

    /** Realm's integer types are one type, so 5, 5L and Long 5 are equal. */
    private static boolean same(Object stored, Object value) {
        if (stored == null || value == null) return stored == value;
        return RealmStore.key(stored).equals(RealmStore.key(value));
    }

    /** Nulls sort first; numbers by value; anything else by its natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
