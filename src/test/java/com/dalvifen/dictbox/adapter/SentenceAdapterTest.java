/*
 * Robolectric tests for SentenceAdapter. The bind helper starts MainSentenceActivity and gives the
 * adapter count SearchResult rows whose definitions all hold the same run of numbered sent divs.
 * It then lays the RecyclerView out on an exact 1080 by 100000 area so that every row gets a view
 * holder. Both tests read sentence rows starting at adapter position 4.
 */
package com.dalvifen.dictbox.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.DictBase;
import app.dictionary.SearchResult;

import com.dalvifen.dictbox.activity.MainSentenceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import translate.offline.sentence.ar.R;

/**
 * The Find tab's sentence rows: a sentence with eight or more translations shows five of them,
 * and a list longer than the 64 check flags still binds.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceAdapterTest {

    /** Lays out every row of count sentences, each with the given number of translations. */
    private static RecyclerView bind(int count, int translations) {
        // setup() runs the activity through create, start and resume, so it can serve as a themed
        // Context for inflating the rows.
        MainSentenceActivity activity = Robolectric.buildActivity(MainSentenceActivity.class).setup().get();
        StringBuilder html = new StringBuilder();
        // The definition is built once and shared by every sentence: for translations = 3 it reads
        // translation 1, translation 2, translation 3.
        for (int i = 1; i <= translations; i++) {
            html.append("<div class=\"sent\">translation ").append(i).append("</div>");
        }
        List<SearchResult> sentences = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SearchResult sentence = new SearchResult();
            sentence.dict = new DictBase();
            sentence.word = "sentence " + i;
            sentence.definition = html.toString();
            sentences.add(sentence);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SentenceAdapter(activity, sentences));
        // RecyclerView only binds rows that fit inside its height, and
        // findViewHolderForAdapterPosition returns null for the rest. The 100000 px height lets
        // all 65 rows of the second test be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    @Test
    public void eightTranslationsShowFiveAndHideTheOtherSlots() {
        // With one sentence its row is at adapter position 4, the same offset the second test adds
        // to 64.
        View row = bind(1, 8).findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.textview_to_5).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_speak_to_5).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textview_to_6).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_speak_to_6).getVisibility());
        // Checking slot 8's speak button covers the last slot as well as the first hidden one.
        assertEquals(View.GONE, row.findViewById(R.id.btn_speak_to_8).getVisibility());
    }

    @Test
    public void theSixtyFifthSentenceBindsUnchecked() {
        // Sentence index 64 is the 65th, one past the 64 flags, and sits at position 4 + 64 = 68.
        View row = bind(65, 1).findViewHolderForAdapterPosition(4 + 64).itemView;
        assertNotNull(row);
        // A GONE overlay is how the row shows it is unchecked.
        assertEquals(View.GONE, row.findViewById(R.id.view_overlay).getVisibility());
    }
}
