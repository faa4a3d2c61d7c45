/*
 * Stand-in for io.realm.RealmObject (realm-android-library), the base class of the stored model
 * classes; see Realm.java for why the real library cannot run here. An object returned by a query
 * or by copyToRealm is managed: it is the stored row itself, so setting its fields inside a
 * transaction changes what is stored.
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {

    /** The list that stores this object; null for an object that is not managed. */
    transient List<RealmObject> managedBy;

    /** Removes this managed object from the store; call it inside a transaction. */
    public final void deleteFromRealm() {
        // No transaction check here, unlike Realm, which throws when called outside a write
        // transaction.
        if (managedBy == null) {
            throw new IllegalStateException("Only managed objects can be deleted from the Realm.");
        }
        managedBy.remove(this);
        managedBy = null;
    }
}
