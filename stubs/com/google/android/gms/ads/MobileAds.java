// Stand-in for Google Mobile Ads' MobileAds (play-services-ads, not served here). An ad service is
// not rebuilt: this stand-in only keeps what the app hands it; its ads are blank placeholders made
// on this machine, with no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static Context appContext;
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    /** Remembers the application context; the stand-in has no SDK to start. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Keeps the configuration (test device ids) that the app's requests carry. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
