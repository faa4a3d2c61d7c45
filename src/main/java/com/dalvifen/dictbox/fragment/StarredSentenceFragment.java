/*
 * Shows the stored sentences from WordStore in a RecyclerView, with an empty-state layout when
 * there are none, and passes copy, share, speak and detail actions from the list to the host
 * activity's OnFragmentListener. The host calls selectAll, clearSelection, removeSelected and
 * shareSelected to act on the items whose selected flag is set. Deleting posts a STARRED_SENT
 * MessageEvent on the default EventBus, and this fragment, while started, reloads the list from
 * WordStore whenever such an event arrives.
 */
package com.dalvifen.dictbox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvifen.dictbox.adapter.StarredSentAdapter;
import com.dalvifen.dictbox.model.MessageEvent;

import app.core.AdManager;
import app.data.StoredSentence;
import app.core.WordStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import translate.offline.sentence.ar.R;

public class StarredSentenceFragment extends Fragment {



    /**
     * Host activity callbacks; set in onAttach and cleared in onDetach, so each use checks for
     * null first.
     */
    private HomeFragment.OnFragmentListener listener;
    private StarredSentAdapter adapter;
    /**
     * Created in onCreate and never reassigned afterwards; loadSentences refills this same list
     * object in place.
     */
    private List<StoredSentence> sentences;
    /**
     * Replaces the list's contents with the store's current sentences; a null or empty result
     * leaves the list empty.
     */
    private void loadSentences() {
        List<StoredSentence> recentWords = WordStore.getInstance().getRecentWords();
        sentences.clear();
        if (recentWords != null && recentWords.size() > 0)
            sentences.addAll(recentWords);
    }

    /**
     * Assigned directly by the generated binding class, so these fields must not be private.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.layout_empty)
    LinearLayout emptyLayout;

    public StarredSentenceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is loaded here, before any view exists; the adapter built later in
        // onViewCreated is given this same list reference.
        sentences = new ArrayList<>();

        loadSentences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_starred_sentence, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped the fragment is not registered, so STARRED_SENT events posted meanwhile
        // are missed, and onStart does not reload the list.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before updateEmptyView runs and before onStart registers for
        // events, because onMessageEvent uses it.
        setupRecyclerView();
        updateEmptyView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StarredSentAdapter(getContext(), sentences);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StarredSentAdapter.SentenceListener() {
            @Override
            public void onCopy(String text) {
                // Copy and share pass false in the same slot that onSelectionChanged fills with
                // its edit-mode flag, then clear every selection.
                if (listener != null) {
                    listener.onCopyText(text);
                    listener.setStarredState(false, true);
                }
                clearSelection();
            }

            @Override
            public void onShare(String text) {
                if (listener != null) {
                    listener.onShareText(text);
                    listener.setStarredState(false, true);
                }
                clearSelection();
            }

            @Override
            public void onItemClick(int position) {
                // Positions outside the list, such as RecyclerView.NO_POSITION (-1), are ignored.
                if (listener != null && position >= 0 && position < sentences.size()) {
                    listener.showSentenceDetail(sentences.get(position));
                }
            }

            @Override
            public void onSpeak(String text, String language) {
                if (listener != null) {
                    listener.onSpeakRequested(text, language);
                }
            }

            @Override
            public void onSelectionChanged() {
                // Edit mode is on while the adapter reports at least one selected item.
                boolean isEditMode = adapter.hasSelection();

                if (listener != null) {
                    listener.setStarredState(isEditMode, true);
                }
            }

        });
    }

    private void updateEmptyView() {
        emptyLayout.setVisibility(sentences.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void removeSelected() {
        List<StoredSentence> deletions = new ArrayList<StoredSentence>();
        for (StoredSentence sentence:sentences) {
            if (sentence.isSelected()) {
                deletions.add(sentence);
            }
        }
        // The store is only called when something is selected, but the list refresh, event post
        // and ad tick below run even when nothing was removed.
        if (deletions.size() > 0)
            WordStore.getInstance().deleteWords(deletions);
        sentences.removeAll(deletions);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        // This fragment receives its own event too and reloads the list from the store after the
        // in-place removal.
        EventBus.getDefault().post(new MessageEvent("STARRED_SENT"));
        AdManager.getInstance().onActionTick(getActivity());
    }

    public void clearSelection() {
        for (StoredSentence sentence:sentences) {
            sentence.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean hasSelectedItems() {
        return adapter.hasSelection();
    }

    public void stopSpeaking() {
        adapter.clearPlayingState();
    }

    public void selectAll() {
        for (StoredSentence sentence:sentences) {
            sentence.setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void shareSelected() {
        // Each selected sentence adds a bullet line with its text, then one hollow-bullet line per
        // entry: the whole stored HTML when it is plain text, otherwise the text of each div.sent
        // element. For text Hello with plain HTML Hola the trimmed result is "•  Hello\n◦   Hola".
        StringBuilder message = new StringBuilder();

        for (StoredSentence sentence:sentences) {
            if (sentence.isSelected()) {
                message.append("\u2022  " + sentence.getText());
                message.append("\n");

                if (sentence.isPlainText()) {
                    //plain text
                    message.append("\u25e6   " + sentence.getHtml());
                    message.append("\n");
                } else {
                    // HTML content: one line per "div.sent" element
                    org.jsoup.nodes.Document doc = Jsoup.parse(sentence.getHtml());
                    Elements sentElements = doc.select("div.sent");
                    for (Element sentElement:sentElements) {
                        message.append("\u25e6   " + sentElement.text());
                        message.append("\n");
                    }
                }
            }
        }

        // Trimming drops the final newline; with nothing selected the message is empty and nothing
        // is shared, but the selection is still cleared.
        String shareText = message.toString().trim();
        if (shareText.length() > 0 && listener != null) {
            listener.onShareText(shareText);
        }

        clearSelection();
    }

    /**
     * Delivered on the main thread, so the adapter and views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type.equals("STARRED_SENT")) {
            loadSentences();
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails when the fragment attaches, not when
        // a callback is first needed.
        if (context instanceof HomeFragment.OnFragmentListener) {
            listener = (HomeFragment.OnFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentListener");
        }
    }
}
