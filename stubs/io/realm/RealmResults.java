/*
 * Stand-in for io.realm.RealmResults (realm-android-library), the list that findAll returns; see
 * Realm.java for why the real library cannot run here. It holds the managed objects themselves.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Deletes every object of these results from the store; call it inside a transaction. */
    public boolean deleteAllFromRealm() {
        // No transaction check here, unlike Realm, which throws when this is called outside a
        // write transaction.
        if (objects.isEmpty()) {
            return false;
        }
        for (E object : objects) {
            object.deleteFromRealm();
        }
        objects.clear();
        return true;
    }
}
