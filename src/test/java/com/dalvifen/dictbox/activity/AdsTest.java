/*
 * Robolectric tests of the main screen's ads: start builds the activity and idles the looper,
 * adScreens counts the full-screen ad dialogs shown so far, and each test drives the screen
 * through setStarredState calls, back presses or AdManager directly. Premium is set on AdsPolicy
 * before the activity is built, so the screen starts with it.
 */
package com.dalvifen.dictbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AdManager;
import app.core.AdsPolicy;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import translate.offline.sentence.ar.R;

/**
 * Ads on the main screen: the interstitial cadence, the exit dialog with its native ad,
 * and the banner; none of them for a premium user.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static MainSentenceActivity start() {
        MainSentenceActivity activity = Robolectric.buildActivity(MainSentenceActivity.class).setup().get();
        // The stand-in's ads answer on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The placeholder full-screen ads shown so far. */
    private static int adScreens() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every dialog shown so far is checked, so the count covers all ads of the test and
            // not only the latest; a full-screen ad is a dialog whose content view's first child
            // is a TextView reading "Ad".
            View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            if (content instanceof TextView && "Ad".contentEquals(((TextView) content).getText())) count++;
        }
        return count;
    }

    @Test
    public void interstitialOnTheFifthActionAndNotAgainWithinTheCoolDown() {
        MainSentenceActivity activity = start();
        // Four counted actions show nothing; the fifth reaches the threshold and shows exactly one
        // ad.
        for (int i = 0; i < 4; i++) activity.setStarredState(false, true);
        assertEquals(0, adScreens());
        activity.setStarredState(false, true);
        assertEquals(1, adScreens());

        // Five more actions within 20 s: the cool-down holds the next one back.
        for (int i = 0; i < 5; i++) activity.setStarredState(false, true);
        assertEquals(1, adScreens());
    }

    @Test
    public void aShownInterstitialIsReplacedAndItsDismissalLetsTheCallerGoOn() {
        MainSentenceActivity activity = start();
        boolean[] dismissed = {false};
        // The callback must wait for the ad: it is not run while the ad is on screen, only once
        // the dialog is dismissed and the looper has idled.
        AdManager.getInstance().showInterstitial(activity, true, () -> dismissed[0] = true);
        assertEquals(1, adScreens());
        assertFalse(dismissed[0]);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);

        // Shown right after the first ad was dismissed, this call is not held back, so the count
        // reaches 2.
        AdManager.getInstance().showInterstitial(activity, true, null);
        assertEquals(2, adScreens());
    }

    @Test
    public void aBannerReplacedWhileLoadingStillShowsWhenItsAdLoads() {
        AdManager.init(RuntimeEnvironment.getApplication());
        // The second getBannerView call replaces the first view before its ad has loaded; idling
        // lets the first view's load finish, and that view must still turn visible.
        AdView first = AdManager.getInstance().getBannerView(new AdSize(320, 50));
        AdManager.getInstance().getBannerView(new AdSize(320, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void premiumUserGetsNoInterstitialNoBannerAndBackLeavesAtOnce() {
        AdsPolicy.getInstance().setPremium(true);
        MainSentenceActivity activity = start();
        for (int i = 0; i < 5; i++) activity.setStarredState(false, true);
        assertEquals(0, adScreens());
        // A premium user gets no child in layout_ads at all, rather than an empty or hidden
        // banner.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_ads)).getChildCount());

        // With no exit dialog to show, back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerLandsInTheAdsLayout() {
        MainSentenceActivity activity = start();
        ViewGroup adsLayout = activity.findViewById(R.id.layout_ads);
        assertEquals(1, adsLayout.getChildCount());
        assertTrue(adsLayout.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adsLayout.getChildAt(0).getVisibility());
    }

    @Test
    public void backOpensTheExitDialogWithTheNativeAdAndExitLeaves() {
        MainSentenceActivity activity = start();
        activity.onBackPressed();
        // Back only opens the exit dialog; the activity keeps running until btn_exit is clicked.
        assertFalse(activity.isFinishing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.btn_exit));
        assertEquals(View.VISIBLE, exit.findViewById(R.id.native_ad_layout).getVisibility());

        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
