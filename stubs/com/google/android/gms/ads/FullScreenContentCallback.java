// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads, not served here):
// told when a full-screen placeholder ad that it was set on is closed.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's other callbacks, such as onAdShowedFullScreenContent.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
