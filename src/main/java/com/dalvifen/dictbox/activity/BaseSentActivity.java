/*
 * Base activity that fills an optional ads container with a shared banner sized to the screen
 * width. Subclasses call maybeShowAds after binding their views. It checks the display and premium
 * rules, then showAdBanner asks AdManager for a banner at the adaptive size from getAdSize and
 * moves that banner into adsLayout.
 */
package com.dalvifen.dictbox.activity;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.AdManager;
import app.core.AdsPolicy;
import app.dictionary.DisplayUtils;

import butterknife.BindView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import translate.offline.sentence.ar.R;

public class BaseSentActivity extends androidx.appcompat.app.AppCompatActivity {


    public void clearAds() {
        // adsLayout is bound optionally, so a layout without it leaves it null.
        if (adsLayout != null) {
            adsLayout.removeAllViews();
        }
    }

    @BindView(R.id.layout_ads)
    protected LinearLayout adsLayout;
    public AdView adView;


    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    private void showAdBanner() {
        ViewGroup view = AdManager.getInstance().getBannerView(getAdSize());
        if (view == null) {
            return;
        }
        // A view can have only one parent, so the shared banner is detached from any earlier
        // screen before it is added here.
        if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
        adsLayout.removeAllViews();
        adsLayout.addView(view);
        view.setVisibility(View.VISIBLE);
    }


    protected void maybeShowAds() {
        if (!DisplayUtils.shouldShowAds()) {
            return;
        }
        // Shows a banner only for non-premium users, only on screens that have an ads container,
        // and only while adView is unset.
        if (!AdsPolicy.getInstance().isPremium() && adsLayout != null && adView == null) {
            showAdBanner();
        }
    }
}
