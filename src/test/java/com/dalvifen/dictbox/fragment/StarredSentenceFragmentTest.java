/*
 * Robolectric tests of the Starred tab. Entries are put into the WordStore singleton first, and
 * then the activity is built and tab 1 is selected. The list helper finds
 * StarredSentenceFragment's RecyclerView, measures it at 1080 by 1920 and lays it out, so that its
 * visible rows have view holders. The first test reads rows after each action, checks copy and
 * delete through btn_check, btn_copy_from and the activity's btn_delete, and compares both the
 * list and the store. The second test checks which translation slots show for a sentence with
 * eight translations.
 */
package com.dalvifen.dictbox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.WordStore;

import com.dalvifen.dictbox.activity.MainSentenceActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import translate.offline.sentence.ar.R;

/**
 * The Starred tab lists what the store holds; a checked row's Copy puts its text on the
 * clipboard; Delete, after Yes, removes the checked rows from the list and the store. A sentence
 * with eight or more translations shows five.
 */
@RunWith(RobolectricTestRunner.class)
public class StarredSentenceFragmentTest {

    /**
     * Called again after each click, because a click can rebind the rows; the layout pass gives
     * fresh view holders to read.
     */
    private static RecyclerView list(MainSentenceActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StarredSentenceFragment) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        // Thrown when no StarredSentenceFragment is attached, which fails the test.
        throw new AssertionError("no Starred tab");
    }

    /**
     * Reads the row's source text, which the adapter shows after a bullet and two spaces.
     */
    private static String sentence(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textview_from)).getText().toString();
    }

    @Test
    public void listsTheStoreAndDeletesTheCheckedRowsAfterYes() throws InterruptedException {
        WordStore.getInstance().toggleWord("Good morning", "<div class=\"sent\">صباح الخير</div>", "en", "ar", false);
        // The 5 ms gap gives the two entries distinct times. The list then shows the later one,
        // Thank you, at position 0 and Good morning at 1.
        Thread.sleep(5);
        WordStore.getInstance().toggleWord("Thank you", "<div class=\"sent\">شكرا لك</div>", "en", "ar", false);

        MainSentenceActivity activity = Robolectric.buildActivity(MainSentenceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("\u2022  Thank you", sentence(list, 0));
        assertEquals("\u2022  Good morning", sentence(list, 1));

        // Clearing started activities lets the later assertNull prove that Copy opened nothing.
        shadowOf(activity).clearNextStartedActivities();
        // This checks row 1, Good morning, before copying from it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_check).performClick();
        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_copy_from).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Good morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy only fills the clipboard and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        list = list(activity);
        // Only Thank you is expected to go, so by this point the Copy step must have left Good
        // morning unchecked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_check).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("\u2022  Good morning", sentence(list, 0));
        // The removal must reach the WordStore too, not just the adapter.
        assertEquals(1, WordStore.getInstance().getRecentWords().size());
        assertEquals("Good morning", WordStore.getInstance().getRecentWords().get(0).getText());
    }

    @Test
    public void eightTranslationsShowFiveAndHideTheOtherSlots() {
        // The eight translations are numbered 1 to 8; rows show at most five.
        StringBuilder html = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            html.append("<div class=\"sent\">translation ").append(i).append("</div>");
        }
        WordStore.getInstance().toggleWord("Hello", html.toString(), "en", "ar", false);

        MainSentenceActivity activity = Robolectric.buildActivity(MainSentenceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 holds the most recent entry, Hello.
        View row = list(activity).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.textview_to_5).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textview_to_6).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_speak_to_6).getVisibility());
    }
}
