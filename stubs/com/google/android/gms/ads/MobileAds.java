// Stand-in for Google Mobile Ads' MobileAds (play-services-ads, not served here). An ad service is
// not rebuilt: there is no SDK to start or configure; its ads are blank placeholders made on this
// machine, with no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    /**
     * Drops the configuration, which the SDK applies to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
