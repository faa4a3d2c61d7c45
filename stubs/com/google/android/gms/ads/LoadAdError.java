// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads, not served here): why a load of
// the stand-in's placeholder ad failed (the only cause here: no ad unit id).
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
