/*
 * Stand-in for io.realm.RealmQuery (realm-android-library); see Realm.java for why the real
 * library cannot run here. Conditions name the model's fields; they are joined with "and" (as in
 * Realm, also when and() is left out), beginGroup/endGroup bracket them, and findAll/findFirst
 * return the managed objects that match, in the order of the last sort.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    /** One condition on a stored object. */
    private interface Condition {
        boolean matches(Object object);
    }

    private final Class<E> clazz;
    /** The conditions of each open group; the first is the whole query. */
    private final Deque<List<Condition>> groups = new ArrayDeque<>();
    private Comparator<E> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.push(new ArrayList<Condition>());
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<Condition> group = groups.pop();
        if (groups.isEmpty()) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        groups.peek().add(object -> allMatch(group, object));
        return this;
    }

    /** Realm joins conditions with "and" by itself; this only reads better. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // A field of another type just never matches here, unlike Realm, which throws
        // IllegalArgumentException on the type mismatch.
        return add(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    /** Matches a field equal to one of the values; an empty array matches nothing. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        final List<String> list = values == null ? new ArrayList<String>() : Arrays.asList(values);
        return add(fieldName, list::contains);
    }

    /** Orders the results by a field; null values come first in ascending order. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        Comparator<E> ascending = (a, b) -> compare(Realm.valueOf(field, a), Realm.valueOf(field, b));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        // Gives a fixed list of what matches now, unlike Realm, whose results are live and follow
        // later changes to the store.
        return new RealmResults<>(matching());
    }

    /** The first matching object, or null when none matches. */
    public E findFirst() {
        List<E> found = matching();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(String fieldName, final Condition onValue) {
        final Field field = Realm.field(clazz, fieldName);
        groups.peek().add(object -> onValue.matches(Realm.valueOf(field, object)));
        return this;
    }

    private static boolean allMatch(List<Condition> conditions, Object object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @SuppressWarnings("unchecked")
    private List<E> matching() {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without endGroup()");
        }
        List<E> found = new ArrayList<>();
        Realm.LOCK.lock();
        try {
            for (RealmObject object : Realm.objectsOf(clazz)) {
                if (allMatch(groups.peek(), object)) {
                    found.add((E) object);
                }
            }
        } finally {
            Realm.LOCK.unlock();
        }
        if (order != null) {
            found.sort(order);
        }
        return found;
    }
}
