// Stand-in for Google's native ad templates' TemplateView (not served here): a view that shows the
// native ad it is given; as the ads stand-in's native ads are blank placeholders, it shows as a
// plain grey box labelled "Ad", and hides when it has no ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    private final TextView label;

    /**
     * The template attributes are not read. Unlike the library's view, no layout is inflated, so
     * there is no headline, icon or call to action.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setVisibility(nativeAd == null ? GONE : VISIBLE);
    }
}
