/*
 * Robolectric tests of the History screen: start stores two searches and initialises the ads
 * before building HistorySentActivity, list forces a layout so rows get view holders, and row
 * reads a row's word. One test taps a row and checks the result handed back; the other confirms
 * Clear and checks the list, the empty view and WordStore.
 */
package com.dalvifen.dictbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AdManager;
import app.core.WordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import translate.offline.sentence.ar.R;

/**
 * The History screen: past searches newest first, a tap hands the search back, Clear after OK
 * empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistorySentActivityTest {

    private static HistorySentActivity start() throws InterruptedException {
        WordStore.getInstance().addWord("first search");
        // The pause makes "second search" the later of the two entries, so the newest-first order
        // checked below has a single right answer.
        Thread.sleep(5);
        WordStore.getInstance().addWord("second search");
        // History opens from the main screen, which has started the ads by then.
        AdManager.init(RuntimeEnvironment.getApplication());
        HistorySentActivity activity = Robolectric.buildActivity(HistorySentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Without a measure and layout the RecyclerView has bound no rows and
        // findViewHolderForAdapterPosition returns null; 1080 by 1920 leaves room for both
        // entries.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        // Only valid for positions that list has laid out; any other position has no view holder,
        // and the call throws NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textview_word)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndATapHandsTheSearchBack() throws InterruptedException {
        HistorySentActivity activity = start();
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("second search", row(list, 0));
        assertEquals("first search", row(list, 1));

        // Row 1 is the older entry, so its tap must finish the activity with RESULT_OK and "first
        // search" under the Word_Selected extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("first search", shadowOf(activity).getResultIntent().getStringExtra("Word_Selected"));
    }

    @Test
    public void clearAfterOkEmptiesTheList() throws InterruptedException {
        HistorySentActivity activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button empties the list; the idle lets any work posted by the click
        // run before the checks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertTrue(WordStore.getInstance().getWords().isEmpty());
    }
}
