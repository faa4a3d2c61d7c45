/*
 * Keeps one FirebaseAnalytics for the process, created on the first init call; later calls change
 * nothing.
 */
package app.core;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the app's analytics.
 */
public class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    /**
     * Keeps the one {@link FirebaseAnalytics} of the app, made on the first {@link #init(Context)}.
     */
    public static class AnalyticsHolder {

        private static FirebaseAnalytics analytics;

        private AnalyticsHolder() {
        }

        /**
         * Synchronized so two threads calling init together cannot both see null; the application
         * context keeps no Activity alive.
         */
        public static synchronized void init(Context context) {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
            }
        }
    }
}
