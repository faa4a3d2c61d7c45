/*
 * Launches the launcher activity through Robolectric, waits for the app's fetch task to finish,
 * then walks the window's view tree from the decor view and gathers every visible text or hint.
 * The texts are printed and must include the three tab titles.
 */
package com.dalvifen.dictbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvifen.dictbox.activity.MainSentenceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric launches the manifest's launcher activity with the real Application, the
 * first run installs the shipped dictionaries, and the screen's visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheThreeTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainSentenceActivity activity =
                Robolectric.buildActivity(MainSentenceActivity.class, launch).setup().get();
        // Polls at most 50 times, 100 ms apart (about 5 s), while fetchTask is still set, idling
        // the main looper each round so work posted back from the fetch can run; the loop itself
        // never fails on timeout, and only the tab assertion below can fail.
        for (int i = 0; i < 50 && DictBoxApp.getInstance().fetchTask != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever was posted after the final check of fetchTask.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("The screen shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.containsAll(List.of("Find & Translate", "Starred", "Settings")));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a view with no on-screen area, so texts that are
        // attached but clipped away are skipped.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so an input is listed by its placeholder.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
