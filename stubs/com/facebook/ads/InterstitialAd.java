// Stand-in for Audience Network's com.facebook.ads.InterstitialAd (not served here). An ad service
// is not rebuilt, and nothing in the app creates or loads this ad: AdManager only asks whether one
// is ready, so the stand-in is never loaded, and show() reports that nothing was shown.
package com.facebook.ads;

public class InterstitialAd {

    /**
     * Always false here, unlike Audience Network, where a loaded ad reports true.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
