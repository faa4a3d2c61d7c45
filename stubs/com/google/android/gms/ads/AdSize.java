// Stand-in for Google Mobile Ads' AdSize (play-services-ads, not served here): a banner's size in
// dp. The anchored adaptive size keeps the given width; its height is the usual banner height, 50
// dp, or 90 dp on a width of 728 dp and more.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores context; the SDK sizes this height from the screen.
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
