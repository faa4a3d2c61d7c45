/*
 * Robolectric tests of the Settings tab's status button. openSettings builds the activity, selects
 * tab 2, drains the main looper and keeps the fragment's btn_status view in statusButton.
 * tapStatus clicks that button and returns the dialog it opened. The message and positive helpers
 * read that dialog's text. Premium state is set through AdsPolicy before openSettings, so the
 * start sees it.
 */
package com.dalvifen.dictbox.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.AdsPolicy;

import com.dalvifen.dictbox.activity.MainSentenceActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import translate.offline.sentence.ar.R;

/**
 * The Settings tab's offline-language button: the premium offer for a user who is not premium,
 * Download or Remove for a premium one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set only by openSettings, so tapStatus needs openSettings to have run first, or it throws a
     * NullPointerException.
     */
    private View statusButton;

    /** Opens the Settings tab and lets the start's offline-language sync settle. */
    private void openSettings() {
        MainSentenceActivity activity = Robolectric.buildActivity(MainSentenceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // This idles a fixed twenty times rather than waiting on a condition, so a sync that needs
        // more passes would leave the dialog state unsettled.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                statusButton = fragment.getView().findViewById(R.id.btn_status);
            }
        }
    }

    /** Taps the status button and returns the dialog it opens. */
    private AlertDialog tapStatus() {
        statusButton.performClick();
        // This is the last dialog shown, cast to android.app.AlertDialog; a dialog of another type
        // would throw ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString();
    }

    private static String positive(AlertDialog dialog) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void notPremiumIsOfferedTheUpgrade() {
        openSettings();
        AlertDialog dialog = tapStatus();
        // The expected message comes from the same string resource, so rewording it does not break
        // the test.
        assertEquals(dialog.getContext().getString(R.string.upgrade_offline_msg), message(dialog));
        assertEquals("Continue", positive(dialog));
    }

    @Test
    public void premiumRemovesTheDownloadedLanguageThenIsOfferedTheDownload() {
        AdsPolicy.getInstance().setPremium(true);
        // The start's offline-language sync has downloaded the app's language.
        openSettings();
        AlertDialog dialog = tapStatus();
        assertEquals("Remove", positive(dialog));
        // Remove is confirmed, then the looper runs the removal before the button is tapped again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the removal the same button offers Download.
        assertEquals("Download", positive(tapStatus()));
    }
}
