// Stand-in for the Facebook SDK's AppEventsLogger. facebook-core is served, but its logger cannot
// start here: newLogger needs the SDK initialized with a Facebook app id in the manifest, which
// the app has none of, and the SDK's start fetches app settings from Facebook's servers, which no
// run or test may reach. An analytics service is not rebuilt: events are written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", packageName + " event " + eventName);
    }
}
