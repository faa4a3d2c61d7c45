package com.dalvifen.dictbox.newiap;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import m1.a_2;

import translate.offline.sentence.ar.R;

/**
 * Fills the activity's five view fields from the inflated layout by id.
 */
public class UpgradedToPremiumActivity_ViewBinding implements Unbinder {
    private UpgradedToPremiumActivity target;

    public UpgradedToPremiumActivity_ViewBinding(UpgradedToPremiumActivity target, View source) {
        this.target = target;

        target.contentLayout = a_2.d(source, R.id.layout_content, "field 'contentLayout'", LinearLayout.class);
        target.paddingView = a_2.c(source, R.id.view_padding, "field 'paddingView'");
        target.priceTrialTextView = a_2.d(source, R.id.textview_price_trial, "field 'priceTrialTextView'", TextView.class);
        target.priceMonthlyTextView = a_2.d(source, R.id.textview_price_monthly, "field 'priceMonthlyTextView'", TextView.class);
        target.priceOneTimeTextView = a_2.d(source, R.id.textview_price_onetime, "field 'priceOneTimeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        UpgradedToPremiumActivity target = this.target;
        // A second unbind throws. Afterwards the activity's view fields are null, so touching them
        // then fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.paddingView = null;
        target.priceTrialTextView = null;
        target.priceMonthlyTextView = null;
        target.priceOneTimeTextView = null;
    }
}
