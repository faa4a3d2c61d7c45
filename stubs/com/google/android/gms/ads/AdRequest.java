// Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served here): a request for
// one of the stand-in's placeholder ads. It carries nothing, as the app sets nothing on it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
