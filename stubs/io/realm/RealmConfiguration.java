/*
 * Stand-in for io.realm.RealmConfiguration (realm-android-library); see Realm.java for why the
 * real library cannot run here. Only the builder members the app calls.
 */
package io.realm;

public class RealmConfiguration {

    final long schemaVersion;

    private RealmConfiguration(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public static class Builder {

        private long schemaVersion;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(schemaVersion);
        }
    }
}
