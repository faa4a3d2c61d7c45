// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served here). An ad
// service is not rebuilt: load answers on the main thread, with no network, with a blank
// placeholder ad, and show() opens it as a full-screen grey box labelled "Ad" that a tap or Back
// closes, which tells the FullScreenContentCallback. As in the SDK, an ad is shown only once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.PlaceholderAd;

public class InterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Never fails and ignores unit id and request, unlike the SDK, which can report
        // onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        PlaceholderAd.show(activity, () -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
