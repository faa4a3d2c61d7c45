// Stand-in for Audience Network's com.facebook.ads.InterstitialAd (not served here). An ad service
// is not rebuilt: the stand-in holds a blank placeholder ad from the moment it is made (it has no
// network to load from); show() opens it as a full-screen grey box labelled "Ad" that a tap or Back
// closes, after which it is used up (invalidated).
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {

    private final Context context;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public boolean isAdLoaded() {
        return !invalidated;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (invalidated) return false;
        invalidated = true;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        label.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(label);
        dialog.show();
        return true;
    }
}
