// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here). An
// analytics service is not rebuilt: events are written to the log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only logs; Firebase queues the event for upload.
        Log.i("FirebaseAnalytics", packageName + " event " + name + " " + params);
    }
}
