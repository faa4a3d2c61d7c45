// Stand-in for Google Mobile Ads' NativeAd (play-services-ads, not served here): the blank
// placeholder native ad that the stand-in's AdLoader answers with; it has no content to show.
package com.google.android.gms.ads.nativead;

/**
 * Concrete and empty, unlike the SDK's abstract NativeAd.
 */
public class NativeAd {

    public NativeAd() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
