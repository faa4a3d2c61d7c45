// Stand-in for Google Mobile Ads' AppOpenAd (play-services-ads, not served here). An ad service is
// not rebuilt: load answers on the main thread, with no network, with a blank placeholder ad, and
// show() opens it as a full-screen grey box labelled "Ad" that a tap or Back closes.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.PlaceholderAd;

public class AppOpenAd {

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback) {
        // Never fails and ignores unit id and request, where the SDK loads over the network and
        // may call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
    }

    public void show(Activity activity) {
        PlaceholderAd.show(activity, null);
    }

    /** Told when the placeholder app-open ad has loaded. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
