// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads, not served here): the type of the
// failure callbacks that the app overrides. The stand-in's loads do not fail, so none is made.
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the SDK's class.
 */
public class LoadAdError {
}
