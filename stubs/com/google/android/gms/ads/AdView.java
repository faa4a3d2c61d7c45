// Stand-in for Google Mobile Ads' AdView (play-services-ads, not served here). An ad service is
// not rebuilt: loadAd answers on the main thread, with no network, with a blank placeholder ad, and
// the view then shows as a plain grey box labelled "Ad", sized by its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends ViewGroup {

    private AdSize adSize;
    private AdListener adListener;
    private final TextView label;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addView(label);
    }

    /**
     * Drops the id; the SDK keeps it and throws if it is set twice.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers later on the main thread, so a listener set right after this call still hears it. */
    public void loadAd(AdRequest request) {
        // Never fails and, unlike the SDK, does not first check that a size and unit id were set.
        new Handler(Looper.getMainLooper()).post(() -> {
            label.setText("Ad");
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (adSize != null) {
            width = Math.min(width, dp(adSize.getWidth()));
            height = dp(adSize.getHeight());
        }
        label.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        label.layout(0, 0, right - left, bottom - top);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
