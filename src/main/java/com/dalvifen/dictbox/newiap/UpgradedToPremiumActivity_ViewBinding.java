/*
 * Copies the annotated views of the upgrade screen into its fields by id and type, and clears them
 * again on unbind. The constructor looks up the five views in the given root. A missing view, or
 * one of the wrong class, makes the lookup throw, and the field description names the field in the
 * error. The first unbind nulls the fields and the target; a second unbind throws.
 */
package com.dalvifen.dictbox.newiap;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import translate.offline.sentence.ar.R;

public class UpgradedToPremiumActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards, which is how a repeated unbind is detected.
     */
    private UpgradedToPremiumActivity target;

    public UpgradedToPremiumActivity_ViewBinding(UpgradedToPremiumActivity target, View source) {
        this.target = target;

        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'contentLayout'", LinearLayout.class);
        // Only a plain View is required here, so no type check is made.
        target.paddingView = Utils.findRequiredView(source, R.id.view_padding, "field 'paddingView'");
        target.priceTrialTextView = Utils.findRequiredViewAsType(source, R.id.textview_price_trial, "field 'priceTrialTextView'", TextView.class);
        target.priceMonthlyTextView = Utils.findRequiredViewAsType(source, R.id.textview_price_monthly, "field 'priceMonthlyTextView'", TextView.class);
        target.priceOneTimeTextView = Utils.findRequiredViewAsType(source, R.id.textview_price_onetime, "field 'priceOneTimeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        UpgradedToPremiumActivity target = this.target;
        // Fails loudly instead of silently clearing an already-released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.paddingView = null;
        target.priceTrialTextView = null;
        target.priceMonthlyTextView = null;
        target.priceOneTimeTextView = null;
    }
}
