/*
 * Robolectric test of UpgradedToPremiumActivity. The activity starts with no product details from
 * billing, so every price field shows "..." inside its format string. Posting REMOVE_ADS on the
 * default EventBus then finishes it.
 */
package com.dalvifen.dictbox.newiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalvifen.dictbox.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import translate.offline.sentence.ar.R;

/**
 * The paywall: "..." prices while billing has none, and it closes when the app posts REMOVE_ADS.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradedToPremiumActivityTest {

    @Test
    public void showsPlaceholderPricesAndClosesOnRemoveAds() {
        UpgradedToPremiumActivity activity = Robolectric.buildActivity(UpgradedToPremiumActivity.class).setup().get();
        assertEquals("...", ((TextView) activity.findViewById(R.id.textview_price_onetime)).getText().toString());
        // The monthly and trial prices are compared through their format resources with "...", so
        // changing the wording keeps the test valid.
        assertEquals(activity.getString(R.string.price_monthly, "..."),
                ((TextView) activity.findViewById(R.id.textview_price_monthly)).getText().toString());
        assertEquals(activity.getString(R.string.price_trial, "..."),
                ((TextView) activity.findViewById(R.id.textview_price_trial)).getText().toString());
        assertFalse(activity.isFinishing());

        // The event goes through the default bus. Idling the main looper runs any delivery that
        // was posted to the main thread before isFinishing is read.
        EventBus.getDefault().post(new MessageEvent("REMOVE_ADS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
