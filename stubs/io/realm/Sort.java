/*
 * Stand-in for io.realm.Sort (realm-android-library); see Realm.java for why the real library
 * cannot run here.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
