/*
 * Screen that lists saved search history, lets the user clear it after a confirmation dialog, and
 * returns a tapped word to the activity that started it. onCreate binds the views, loads the list
 * from WordStore and hands that same list to the adapter. It then shows the empty view when the
 * list has no items and asks the base class for ads. Clearing empties both the store and that list
 * before the adapter is refreshed.
 */
package com.dalvifen.dictbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DialogHelper;
import app.core.WordStore;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvifen.dictbox.adapter.HistorySentAdapter;

import app.data.SearchHistoryItem;

import java.util.List;

import translate.offline.sentence.ar.R;

public class HistorySentActivity extends BaseSentActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_empty)
    LinearLayout emptyLayout;
    @BindString(R.string.confirm_delete_title)
    String confirmDeleteTitle;
    @BindString(R.string.confirm_delete_msg)
    String confirmDeleteMsg;
    private List<SearchHistoryItem> items;
    private HistorySentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sent);
        // Binding must come before setSupportActionBar and the other view uses below, which read
        // the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History");

        // History is loaded before setupRecycler, which gives the adapter this list, and before
        // updateEmptyView reads its size.
        loadHistory();
        setupRecycler();
        updateEmptyView();
        maybeShowAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_history_sent, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_clear:
                // History is cleared only when the user confirms, and cancelling does nothing; in
                // both cases the method then returns the superclass result.
                DialogHelper.getInstance().showMessageDialog(this, confirmDeleteTitle, confirmDeleteMsg, getString(R.string.ok), getString(R.string.cancel), new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                        clearHistory();
                    }

                    @Override
                    public void onNegative() {

                    }
                });

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadHistory() {
        items = WordStore.getInstance().getWords();
    }

    private void clearHistory() {
        WordStore.getInstance().clearHistory();
        // items is the list the adapter received, so it is emptied in place before the refresh,
        // and the empty view is shown after.
        items.clear();
        adapter.refresh();
        updateEmptyView();
    }

    private void updateEmptyView() {
        int visible = items.size() == 0 ? View.VISIBLE : View.GONE;
        emptyLayout.setVisibility(visible);
    }

    private void returnSelectedWord(String word) {
        Intent returnIntent = new Intent();
        // The caller gets RESULT_OK and reads the word from the Word_Selected extra; the activity
        // then closes.
        returnIntent.putExtra("Word_Selected", word);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new HistorySentAdapter(getApplicationContext(), items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new HistorySentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes the same items list the adapter shows.
                SearchHistoryItem item = items.get(position);
                returnSelectedWord(item.getWord());
            }
        });
    }
}
