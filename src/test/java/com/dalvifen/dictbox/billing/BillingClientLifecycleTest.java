/*
 * Robolectric test that taps Restore on the Settings tab and waits for the result toast. With no
 * reachable Play connection, it expects the no-purchases message and premium left off.
 */
package com.dalvifen.dictbox.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.core.AdsPolicy;

import com.dalvifen.dictbox.activity.MainSentenceActivity;
import com.dalvifen.dictbox.fragment.SettingsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import translate.offline.sentence.ar.R;

/** Restoring purchases from the Settings tab while Google Play cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientLifecycleTest {

    @Test
    public void restoreWithPlayUnreachableLeavesPremiumOff() throws Exception {
        MainSentenceActivity activity = Robolectric.buildActivity(MainSentenceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Running the main looper applies the tab switch, so SettingsFragment has a view to click.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                fragment.getView().findViewById(R.id.layout_restore).performClick();
            }
        }
        // The restore answer arrives asynchronously. This polls every 50 ms for up to 100 rounds
        // (about 5 s), idling the looper each time so that posted work, such as showing the toast,
        // can run.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("No previous purchases were found.", ShadowToast.getTextOfLatestToast());
        // The failed restore must not have switched premium on.
        assertFalse(AdsPolicy.getInstance().isPremium());
    }
}
