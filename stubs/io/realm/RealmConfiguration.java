/*
 * Stand-in for io.realm.RealmConfiguration (realm-android-library); see Realm.java for why the
 * real library cannot run here. Only the builder members the app calls; the stand-in's store has
 * one schema, so the version is not kept.
 */
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
