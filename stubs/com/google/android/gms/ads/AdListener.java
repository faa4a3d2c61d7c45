// Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served here): told when one of
// the stand-in's placeholder ads has loaded. Both methods do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
