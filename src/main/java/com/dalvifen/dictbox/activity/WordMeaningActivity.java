/*
 * Titles the screen with the word from the launching intent and looks it up through DictManager's
 * shared instance. A missing word or a null result shows the no_meaning_found message; otherwise
 * the result's HTML definition is rendered into the text view.
 */
package com.dalvifen.dictbox.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.DictManager;
import app.dictionary.SearchResult;

import html.HtmlTextRenderer;

import translate.offline.sentence.ar.R;

/**
 * Shows the dictionary meaning of the word passed in the "Word_Selected" extra, rendered from its
 * HTML definition.
 */
public class WordMeaningActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_meaning);

        String word = getIntent().getStringExtra("Word_Selected");
        setTitle(word);
        TextView meaningTextView = findViewById(R.id.textview_meaning);

        SearchResult result = word == null ? null : DictManager.getInstance().lookup(word);
        if (result == null) {
            meaningTextView.setText(getString(R.string.no_meaning_found, word));
            return;
        }

        try {
            // Built with the view's current color and pixel size so the rendered text matches the
            // view's own style.
            HtmlTextRenderer renderer = new HtmlTextRenderer(meaningTextView.getCurrentTextColor(),
                    meaningTextView.getTextSize());
            meaningTextView.setText(renderer.render(result.definition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
