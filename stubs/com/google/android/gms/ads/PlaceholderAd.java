// Part of the Google Mobile Ads stand-in (play-services-ads, not served here), not a class of the
// SDK: the full-screen placeholder that the stand-in's app-open and interstitial ads show, a grey
// box labelled "Ad" that a tap or Back closes, then runs onDismissed if one is given.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAd {

    private PlaceholderAd() {
    }

    public static void show(Activity activity, Runnable onDismissed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        label.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(label);
        if (onDismissed != null) dialog.setOnDismissListener(d -> onDismissed.run());
        dialog.show();
    }
}
