/*
 * Feeds a RecyclerView for a search results screen: a dictionary meaning row, an online
 * translation row, an upgrade prompt, a header, then one row per example sentence and a closing
 * footer. setMeaningItem and setTranslation notify only their fixed rows, while the sentence list
 * is the caller's list, read on each bind. Every tap is forwarded to one SentenceActionListener.
 * Shared state ties the rows together: checkedStates decides whether a row tap opens or selects a
 * sentence, and speakingPosition with speakingSide decide which speak button is replaced by a
 * spinner.
 */
package com.dalvifen.dictbox.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import html.HtmlTextRenderer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvifen.dictbox.model.MessageEvent;

import app.dictionary.DisplayUtils;
import app.dictionary.SearchResult;

import app.core.AdsPolicy;
import app.core.WordStore;

import org.greenrobot.eventbus.EventBus;

import text.TextUtils;

import translation.TranslationItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import translate.offline.sentence.ar.R;

public class SentenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the user actions in the list; the adapter only forwards them, and each call is
     * guarded by a null check on listener.
     */
    public interface SentenceActionListener {
        /**
         * Called directly from the meaning row, and through speak from the other rows so a spinner
         * can be shown while speaking starts.
         */
        void onSpeak(String word,String lang);
        void onMoreDictionary(String word);
        void onUpgradeClick();

        void onInfoClick();

        void onTranslationClick(TranslationItem item);
        
        void onWordTapped(String word);

        /**
         * Fired after each toggle of a sentence's check flag.
         */
        void onCheckChanged();

        void onShare(String word);

        void onCopy(String word);

        /**
         * position is the sentence index, which is the adapter position minus four.
         */
        void onSentenceClick(int position);
    }

    /**
     * When null, the meaning content is hidden, and if translation and sentences are empty too,
     * the upgrade prompt is hidden as well.
     */
    private SearchResult meaningItem = null;
    /**
     * When null, the online row shows neither its content nor its upgrade layout.
     */
    private TranslationItem translation = null;
    /**
     * Split into words by TextUtils.splitWords, and each word is bolded in the sentence source
     * text by highlightWords.
     */
    private String query = "";
    /**
     * One check flag per sentence index, fixed at 64 entries; toggleChecked ignores indexes
     * outside 0 to 63.
     */
    private boolean[] checkedStates = new boolean[64];
    /**
     * Adapter position of the row whose speak was last started, or -1 when none.
     */
    private int speakingPosition = -1;
    /**
     * Which text on that row is speaking: 0 for the source, 1 to 8 for a translation slot in
     * sentence rows, and 1 for the translated text in the online row.
     */
    private int speakingSide = -1;
    /**
     * Set once speak's delayed refresh has shown a spinner, so stopSpeaking knows a row needs
     * rebinding.
     */
    private boolean pendingSpeak = false;

    /**
     * The first four values also serve as the positions of the fixed rows, and TYPE_SENTENCE - 1,
     * which is 4, is the position of the first sentence; changing these numbers moves rows.
     */
    private final int TYPE_MEANING = 0;
    private final int TYPE_ONLINE = 1;
    private final int TYPE_UPGRADE = 2;
    private final int TYPE_HEADER = 3;
    private final int TYPE_FOOTER = 4;
    private final int TYPE_SENTENCE = 5;

    private SentenceActionListener listener;
    private Context context;
    private List<SearchResult> sentences;

    public SentenceAdapter(Context context, List<SearchResult> sentences) {
        this.context = context;
        this.sentences = sentences;
        Arrays.fill(checkedStates, false);
    }

    /**
     * Returns the live array, not a copy, so writes by the caller change which sentences are
     * checked.
     */
    public boolean[] getCheckedStates() {
        return checkedStates;
    }

    /**
     * A single true flag puts the list into selection mode, where row taps toggle checks instead
     * of opening sentences.
     */
    public boolean hasChecked() {
        for (boolean state : checkedStates) {
            if (state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the speaking state; the row is rebound only if speak's delayed refresh already ran,
     * otherwise that refresh sees -1 and skips, so no spinner ever appears.
     */
    public void stopSpeaking() {
        if (speakingPosition != -1) {
            int position = speakingPosition;
            speakingPosition = -1;
            speakingSide = -1;

            if (pendingSpeak) {
                notifyItemChanged(position);
            }
            pendingSpeak = false;
        }
    }

    public void setMeaningItem(SearchResult meaningItem) {
        this.meaningItem = meaningItem;
        notifyItemChanged(0);
    }

    public void setListener(SentenceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Rows 1 and 2 are both rebound because the online row and the upgrade row both read
     * translation.
     */
    public void setTranslation(TranslationItem translation) {
        this.translation = translation;
        notifyItemChanged(1);
        notifyItemChanged(2);
    }

    /**
     * Nothing is notified here, so visible rows keep their old bolding until they are rebound.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Neither checkAll nor uncheckAll notifies, so visible rows keep their old check icons and
     * overlays until the caller refreshes them.
     */
    public void checkAll() {
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = true;
        }
    }

    public void uncheckAll() {
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;
        }
    }

    @Override
    public int getItemCount() {
        // Four fixed rows before the sentences, plus a footer after them
        if (sentences.size() == 0) {
            // With no sentences, only the meaning, online and upgrade rows are listed, and the
            // header and footer are dropped.
            return 3;
        }
        // Example: 10 sentences give 15 rows, with positions 4 to 13 for sentences and 14 for the
        // footer.
        return sentences.size() + TYPE_SENTENCE;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 map straight to the meaning, online, upgrade and header types.
        if (position < TYPE_SENTENCE - 1) {
            return position;
        }

        // Subtracting 4 gives the sentence index; with 2 sentences, position 5 is index 1 and
        // position 6 is the footer.
        if (position - (TYPE_SENTENCE - 1) < sentences.size()) {
            return TYPE_SENTENCE;
        } 

        return TYPE_FOOTER;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and footer rows are never bound; their layouts stay as inflated.
        int type = getItemViewType(position);
        if (type == TYPE_MEANING) {
            MeaningViewHolder meaningViewHolder = (MeaningViewHolder) holder;
            if (meaningItem == null) {
                // With no meaning item, the row stays in the list but its content is collapsed.
                meaningViewHolder.meaningLayout.setVisibility(View.GONE);
            } else {
                meaningViewHolder.meaningLayout.setVisibility(View.VISIBLE);
                bindMeaning(meaningViewHolder, meaningItem);
            }
        } else if (type == TYPE_ONLINE) {
            OnlineViewHolder onlineViewHolder = (OnlineViewHolder) holder;
            // bindOnline handles a null translation itself.
            bindOnline(onlineViewHolder, translation);
        } else if (type == TYPE_UPGRADE) {
            UpgradeViewHolder upgradeViewHolder = (UpgradeViewHolder) holder;
            // The prompt counts as having nothing to show when the meaning, translation and
            // sentence list are all empty.
            boolean nothingToShow = false;
            if (meaningItem == null && translation == null &&
                    sentences.size() == 0) {
                nothingToShow = true;
            }
            // The sentinel source text with no translated text marks a placeholder; for it,
            // bindOnline shows the upgrade layout inside the online row, so this separate prompt
            // hides.
            boolean isEmptyPlaceholder = false;
            if (translation != null) {
                if (translation.getSourceText().equals("AABBCC")) {
                    isEmptyPlaceholder = translation.getTranslatedText() == null;
                }
            }
            // Also hidden whenever the user is premium.
            if (AdsPolicy.getInstance().isPremium() || nothingToShow || isEmptyPlaceholder) {
                upgradeViewHolder.contentLayout.setVisibility(View.GONE);
            } else {
                upgradeViewHolder.contentLayout.setVisibility(View.VISIBLE);
            }
        } else if (type == TYPE_SENTENCE) {
            // Passes the sentence index, which is the position minus 4.
            bindSentence((SentenceViewHolder)holder, position - (TYPE_SENTENCE - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Rows are inflated against parent with attachToRoot false, because RecyclerView attaches
        // them itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_MEANING) {
            view = inflater.inflate(R.layout.recycler_item_meaning, parent, false);
            return new MeaningViewHolder(view);
        }

        if (viewType == TYPE_ONLINE) {
            view = inflater.inflate(R.layout.recycler_item_online, parent, false);
            return new OnlineViewHolder(view);
        }

        if (viewType == TYPE_UPGRADE) {
            view = inflater.inflate(R.layout.recycler_item_upgrade, parent, false);
            return new UpgradeViewHolder(view);
        }

        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.recycler_item_header, parent, false);
            return new HeaderViewHolder(view);
        }

        if (viewType == TYPE_FOOTER) {
            view = inflater.inflate(R.layout.recycler_item_footer, parent, false);
            return new FooterViewHolder(view);
        }

        // getItemViewType returns only types 0 to 5, so only TYPE_SENTENCE reaches this point.
        view = inflater.inflate(R.layout.recycler_item_sentence, parent, false);
        return new SentenceViewHolder(view);
    }

    /**
     * Header and footer holders carry no fields, so their layouts need no binding.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the meaning row's views; ButterKnife.bind fills the annotated fields through the
     * matching _ViewBinding class.
     */
    class MeaningViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_content)
        RelativeLayout meaningLayout;

        @BindView(R.id.textview_meaning)
        TextView meaningTextView;

        @BindView(R.id.btn_speak_meaning)
        ImageButton speakButton;

        @BindView(R.id.btn_more_dictionary)
        Button moreDictionaryButton;

        MeaningViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The whole row view is the click target, not just the content layout.
     */
    class OnlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.layout_content)
        LinearLayout contentLayout;

        @BindView(R.id.textview_from)
        TextView fromTextView;

        @BindView(R.id.btn_speak_from)
        ImageButton fromSpeakButton;

        @BindView(R.id.loading_indicator_from)
        ProgressBar fromLoadingIndicator;

        @BindView(R.id.textview_to)
        TextView toTextView;

        @BindView(R.id.btn_speak_to)
        ImageButton toSpeakButton;

        @BindView(R.id.loading_indicator_to)
        ProgressBar toLoadingIndicator;

        @BindView(R.id.btn_info)
        Button infoButton;

        @BindView(R.id.btn_star)
        ImageButton starButton;

        @BindView(R.id.btn_share)
        ImageButton shareButton;

        @BindView(R.id.layout_upgrade)
        LinearLayout upgradeLayout;

        @BindView(R.id.textview_info)
        TextView infoTextView;

        OnlineViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        /**
         * In selection mode a tap does nothing; otherwise the translation field is read at click
         * time, so the latest translation is reported even if the row was not rebound.
         */
        @Override
        public void onClick(View view) {
            if (hasChecked()) {
                return;
            }

            if (listener != null) {
                listener.onTranslationClick(translation);
            }
        }
    }

    /**
     * The listener sits on the content layout rather than the row, so while that layout is GONE
     * the row has nothing to tap.
     */
    class UpgradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.layout_content)
        LinearLayout contentLayout;

        UpgradeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            contentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onUpgradeClick();
            }
        }
    }

    /**
     * Holds a sentence row; the numbered slot fields are also grouped into arrays so loops can
     * address a slot by index.
     */
    class SentenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.textview_from)
        TextView fromTextView;

        @BindView(R.id.layout_speak_from)
        RelativeLayout speakFromLayout;

        @BindView(R.id.btn_speak_from)
        ImageButton speakFromButton;

        @BindView(R.id.loading_indicator_from)
        ProgressBar fromLoadingIndicator;

        @BindView(R.id.btn_copy_from)
        ImageButton copyFromButton;

        @BindView(R.id.btn_share_from)
        ImageButton shareFromButton;

        @BindView(R.id.textview_to_1)
        TextView to1TextView;

        @BindView(R.id.textview_to_2)
        TextView to2TextView;

        @BindView(R.id.textview_to_3)
        TextView to3TextView;

        @BindView(R.id.textview_to_4)
        TextView to4TextView;

        @BindView(R.id.textview_to_5)
        TextView to5TextView;

        @BindView(R.id.textview_to_6)
        TextView to6TextView;

        @BindView(R.id.textview_to_7)
        TextView to7TextView;

        @BindView(R.id.textview_to_8)
        TextView to8TextView;

        @BindView(R.id.btn_speak_to_1)
        ImageButton speakTo1Button;

        @BindView(R.id.btn_speak_to_2)
        ImageButton speakTo2Button;

        @BindView(R.id.btn_speak_to_3)
        ImageButton speakTo3Button;

        @BindView(R.id.btn_speak_to_4)
        ImageButton speakTo4Button;

        @BindView(R.id.btn_speak_to_5)
        ImageButton speakTo5Button;

        @BindView(R.id.btn_speak_to_6)
        ImageButton speakTo6Button;

        @BindView(R.id.btn_speak_to_7)
        ImageButton speakTo7Button;

        @BindView(R.id.btn_speak_to_8)
        ImageButton speakTo8Button;

        @BindView(R.id.btn_copy_to_1)
        ImageButton copyTo1Button;

        @BindView(R.id.btn_copy_to_2)
        ImageButton copyTo2Button;

        @BindView(R.id.btn_copy_to_3)
        ImageButton copyTo3Button;

        @BindView(R.id.btn_copy_to_4)
        ImageButton copyTo4Button;

        @BindView(R.id.btn_copy_to_5)
        ImageButton copyTo5Button;

        @BindView(R.id.btn_copy_to_6)
        ImageButton copyTo6Button;

        @BindView(R.id.btn_copy_to_7)
        ImageButton copyTo7Button;

        @BindView(R.id.btn_copy_to_8)
        ImageButton copyTo8Button;

        @BindView(R.id.btn_share_to_1)
        ImageButton shareTo1Button;

        @BindView(R.id.btn_share_to_2)
        ImageButton shareTo2Button;

        @BindView(R.id.btn_share_to_3)
        ImageButton shareTo3Button;

        @BindView(R.id.btn_share_to_4)
        ImageButton shareTo4Button;

        @BindView(R.id.btn_share_to_5)
        ImageButton shareTo5Button;

        @BindView(R.id.btn_share_to_6)
        ImageButton shareTo6Button;

        @BindView(R.id.btn_share_to_7)
        ImageButton shareTo7Button;

        @BindView(R.id.btn_share_to_8)
        ImageButton shareTo8Button;

        @BindView(R.id.loading_indicator_to_1)
        ProgressBar to1LoadingIndicator;

        @BindView(R.id.loading_indicator_to_2)
        ProgressBar to2LoadingIndicator;

        @BindView(R.id.loading_indicator_to_3)
        ProgressBar to3LoadingIndicator;

        @BindView(R.id.loading_indicator_to_4)
        ProgressBar to4LoadingIndicator;

        @BindView(R.id.loading_indicator_to_5)
        ProgressBar to5LoadingIndicator;

        @BindView(R.id.loading_indicator_to_6)
        ProgressBar to6LoadingIndicator;

        @BindView(R.id.loading_indicator_to_7)
        ProgressBar to7LoadingIndicator;

        @BindView(R.id.loading_indicator_to_8)
        ProgressBar to8LoadingIndicator;

        @BindView(R.id.layout_speak_to_1)
        RelativeLayout speakTo1Layout;

        @BindView(R.id.layout_speak_to_2)
        RelativeLayout speakTo2Layout;

        @BindView(R.id.layout_speak_to_3)
        RelativeLayout speakTo3Layout;

        @BindView(R.id.layout_speak_to_4)
        RelativeLayout speakTo4Layout;

        @BindView(R.id.layout_speak_to_5)
        RelativeLayout speakTo5Layout;

        @BindView(R.id.layout_speak_to_6)
        RelativeLayout speakTo6Layout;

        @BindView(R.id.layout_speak_to_7)
        RelativeLayout speakTo7Layout;

        @BindView(R.id.layout_speak_to_8)
        RelativeLayout speakTo8Layout;

        @BindView(R.id.btn_check)
        ImageButton checkButton;

        /**
         * In each array, index 0 holds slot 1 and index 7 holds slot 8.
         */
        TextView[] toTextViews;

        ImageButton[] toSpeakButtons;

        ImageButton[] toCopyButtons;

        ImageButton[] toShareButtons;

        RelativeLayout[] toSpeakLayouts;

        ProgressBar[] toLoadingIndicators;

        @BindView(R.id.view_overlay)
        View overlayView;

        SentenceViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            view.setOnClickListener(this);

            // The arrays are built after ButterKnife.bind because they copy the field values; if
            // they were built earlier, they would hold nulls.
            toTextViews = new TextView[] {to1TextView, to2TextView, to3TextView, to4TextView, to5TextView, to6TextView, to7TextView, to8TextView};

            toSpeakButtons = new ImageButton[] {speakTo1Button, speakTo2Button, speakTo3Button, speakTo4Button, speakTo5Button,
                    speakTo6Button, speakTo7Button, speakTo8Button};

            toCopyButtons = new ImageButton[] {copyTo1Button, copyTo2Button, copyTo3Button, copyTo4Button, copyTo5Button,
                    copyTo6Button, copyTo7Button, copyTo8Button};

            toShareButtons = new ImageButton[] {shareTo1Button, shareTo2Button, shareTo3Button, shareTo4Button, shareTo5Button,
                    shareTo6Button, shareTo7Button, shareTo8Button};

            toSpeakLayouts = new RelativeLayout[] {speakTo1Layout, speakTo2Layout, speakTo3Layout, speakTo4Layout, speakTo5Layout,
                    speakTo6Layout, speakTo7Layout, speakTo8Layout};

            toLoadingIndicators = new ProgressBar[] {to1LoadingIndicator, to2LoadingIndicator, to3LoadingIndicator, to4LoadingIndicator, to5LoadingIndicator,
                    to6LoadingIndicator, to7LoadingIndicator, to8LoadingIndicator};
        }

        /**
         * Shows the sentence with each query word bolded where it stands alone, after a bullet.
         */
        void highlightWords(String s) {
            // The plain text is shown first and is replaced at the end by the styled text.
            fromTextView.setText(s);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            List<String> highlightStrings = TextUtils.splitWords(query);

            // Spans go on a copy of the original text, made before s may be accent-stripped below,
            // so the displayed text keeps its accents.
            Spannable highlightSpannable = new SpannableString(s);
            String appLang = context.getResources().getString(R.string.app_lang);

            // When app_lang is "vi", matching ignores accents on both the text and the query
            // words.
            final boolean maskVi = appLang.equals("vi");

            if (maskVi) {
                s = TextUtils.stripAccents(s);
            }
            for (String highlightString : highlightStrings) {
                String hString = maskVi ? TextUtils.stripAccents(highlightString) : highlightString;
                // The zero-width lookahead makes every start position a separate match, overlaps
                // included: "aa" in "aaaa" matches at 0, 1 and 2. Pattern.quote makes regex
                // characters in the word literal, and both sides are lowercased.
                Pattern p = Pattern.compile(String.format("(?=(%s))", Pattern.quote(hString.toLowerCase())));
                Matcher m = p.matcher(s.toLowerCase());
                while (m.find()) {
                    int start = m.start();
                    boolean hl = true;

                    if (start < 0 || start >= s.length()) {
                        continue;
                    }

                    // A match is bolded only when TextUtils.isWordChar rejects the character
                    // before it and the character after it.
                    if (start > 0 && TextUtils.isWordChar(s.charAt(start - 1))) {
                        hl = false;
                    }
                    // The trailing check runs whenever a character follows the match.
                    if (hl && start + hString.length() < s.length() &&
                            TextUtils.isWordChar(s.charAt(start + hString.length()))) {
                        hl = false;
                    }

                    if (hl) {
                        highlightSpannable.setSpan(new StyleSpan(Typeface.BOLD), start,
                                start + hString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // The bullet is added before the sentence, and appending a Spannable to the builder
            // carries its spans along with the text.
            ssb.append("\u2022  ");
            ssb.append(highlightSpannable);

            fromTextView.setText(ssb, TextView.BufferType.SPANNABLE);
        }

        /**
         * Fills translation slots in order and wires each shown slot's speak, copy and share
         * buttons to that slot's own text.
         */
        @SuppressLint("ClickableViewAccessibility")
        void bindTranslations(ArrayList<String> sentences, final String language) {
            int max = sentences.size() < 8 ? sentences.size() : 5;
            for (int i = 0; i < max; i++) {
                // index and text are copied into finals so that each listener keeps its own slot's
                // values.
                final int index = i;
                final String text = sentences.get(i);

                TextView toTextView = toTextViews[i];
                toTextView.setText("\u25E6   " + text);
                toTextView.setVisibility(View.VISIBLE);

                // A slot shows its spinner only when this row is the speaking row and speakingSide
                // equals the slot index plus one; slot index 2 spins for side 3.
                if (speakingPosition == getAdapterPosition() && speakingSide == i + 1) {
                    toSpeakButtons[i].setVisibility(View.INVISIBLE);
                    toLoadingIndicators[i].setVisibility(View.VISIBLE);
                } else {
                    toSpeakButtons[i].setVisibility(View.VISIBLE);
                    toLoadingIndicators[i].setVisibility(View.GONE);
                }

                toSpeakButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time, not bind time, so a row that
                        // has moved still records its current position.
                        speak(text, language, SentenceViewHolder.this.getAdapterPosition(), index + 1);
                    }
                });

                toCopyButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchCopy(text);
                    }
                });

                toShareButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchShare(text);
                    }
                });
            }
            // Slots from max up to 8 are hidden.
            for (int i = max; i < 8; i++) {
                // Hiding the speak button and spinner here also ends refreshCheckState's slot loop
                // at the first hidden slot.
                toTextViews[i].setVisibility(View.GONE);
                toSpeakButtons[i].setVisibility(View.GONE);
                toLoadingIndicators[i].setVisibility(View.GONE);
                toCopyButtons[i].setVisibility(View.GONE);
                toShareButtons[i].setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // In selection mode, a tap toggles this sentence instead of opening it.
            if (!hasChecked()) {
                if (listener != null) {
                    listener.onSentenceClick(getAdapterPosition() - (TYPE_SENTENCE - 1));
                }
            } else {
                // A row with no adapter position gives -1 - 4 = -5, which toggleChecked ignores
                // through its range check.
                int position = getAdapterPosition() - (TYPE_SENTENCE - 1);
                toggleChecked(this, position);
            }
        }
    }

    /**
     * Binds one sentence row: the highlighted source text, the source speak, copy and share
     * buttons, translations parsed from the definition HTML, then the check state.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindSentence(final SentenceViewHolder holder, int position) {
        // An index past the end of the list returns without binding, so the row keeps its previous
        // content.
        if (position >= sentences.size()) {
            return;
        }

        final SearchResult s = sentences.get(position);
        holder.highlightWords(s.word);

        // The source speak button gives way to a spinner only when this row is speaking side 0.
        if (holder.getAdapterPosition() == speakingPosition && speakingSide == 0) {
            holder.speakFromButton.setVisibility(View.INVISIBLE);
            holder.fromLoadingIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.speakFromButton.setVisibility(View.VISIBLE);
            holder.fromLoadingIndicator.setVisibility(View.GONE);
        }

        holder.speakFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(s.word, s.dict.sourceLang, holder.getAdapterPosition(), 0);
            }
        });

        holder.copyFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchCopy(s.word);
            }
        });

        holder.shareFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchShare(s.word);
            }
        });

        // Each div with class sent becomes one translation line, taken as its plain text; a
        // definition without such divs gives an empty list, and then all eight slots hide.
        String html = s.definition;
        Document doc = Jsoup.parse(html);
        Elements sentenceElems = doc.select("div.sent");

        // This local list shadows the adapter's sentences field for the rest of the method.
        final ArrayList<String> sentences = new ArrayList<String>();

        for (Element elem : sentenceElems) {
            sentences.add(elem.text());
        }

        holder.bindTranslations(sentences, s.dict.targetLang);

        // This must run after bindTranslations, because its loop reads the slot visibilities that
        // bindTranslations sets.
        refreshCheckState(holder, position);

        holder.checkButton.setVisibility(View.VISIBLE);
        // The captured position is the sentence index at bind time.
        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked(holder, position);
            }
        });
    }

    /**
     * Records which row and side are speaking and asks the listener to speak; 50 ms later it
     * rebinds the previous and new rows so the spinner moves. Without a listener, nothing is
     * recorded.
     */
    private void speak(String text, String language, int position, int side) {
        if (listener != null) {
            // The old position is captured before it is overwritten, so that row can drop its
            // spinner.
            final int previousPosition = speakingPosition;
            speakingPosition = position;
            speakingSide = side;
            listener.onSpeak(text, language);

            // The no-argument Handler posts to the calling thread's looper, here the UI thread
            // that ran the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If stopSpeaking ran during the 50 ms, the refresh is skipped and
                    // pendingSpeak stays false.
                    if (speakingPosition == -1) {
                        return;
                    }

                    if (previousPosition != -1) {
                        notifyItemChanged(previousPosition);
                    }
                    // Example: with slot 2 of row 6 speaking, tapping the source of row 8 gives
                    // previousPosition 6 and speakingPosition 8, and the refresh rebinds row 6
                    // with plain buttons and row 8 with its source spinner.
                    notifyItemChanged(speakingPosition);

                    pendingSpeak = true;
                }
            }, 50);
        }
    }

    private void dispatchCopy(String text) {
        if (listener != null) {
            listener.onCopy(text);
        }
    }

    private void dispatchShare(String text) {
        if (listener != null) {
            listener.onShare(text);
        }
    }

    /**
     * Flips one sentence's flag, redraws only that holder's check state and reports the change; an
     * index outside 0 to 63 does nothing, not even the callback.
     */
    private void toggleChecked(SentenceViewHolder holder, int position) {
        if (position >= 0 && position < checkedStates.length) {
            checkedStates[position] = !checkedStates[position];
            refreshCheckState(holder, position);

            if (listener != null) {
                listener.onCheckChanged();
            }
        }
    }

    /**
     * Sets the check icon and the overlay, and widens margins by 80 dp when checked: the source
     * text's right margin goes from 90 to 170 dp and the translations' from 50 to 130 dp.
     */
    private void refreshCheckState(SentenceViewHolder holder, int position) {
        // Sentence 64 and above have no check flag and show unchecked.
        boolean checked = position < checkedStates.length && checkedStates[position];
        holder.checkButton.setImageDrawable(checked
                ? context.getResources().getDrawable(R.drawable.ic_checked)
                : context.getResources().getDrawable(R.drawable.ic_unchecked));

        holder.overlayView.setVisibility(checked ? View.VISIBLE : View.GONE);
        int shiftMargin = 0;
        int toMargin = 0;

        if (checked) {
            shiftMargin = (int) DisplayUtils.dpToPx(170);
            toMargin = (int) DisplayUtils.dpToPx(130);
        } else {
            shiftMargin = (int) DisplayUtils.dpToPx(90);
            toMargin = (int) DisplayUtils.dpToPx(50);
        }
        setViewMargins(holder.fromTextView, 0, 0, shiftMargin, 0);
        // The speak layout's left margin is the negative of the text's right margin, e.g. -170 dp
        // when checked.
        setViewMargins(holder.speakFromLayout, -shiftMargin, 0, 0, 0);
        if (checked) {
            holder.copyFromButton.setVisibility(View.VISIBLE);
            holder.shareFromButton.setVisibility(View.VISIBLE);
        } else {
            holder.copyFromButton.setVisibility(View.GONE);
            holder.shareFromButton.setVisibility(View.GONE);
        }
        // The loop stops at the first slot whose speak button and spinner are both not visible;
        // bindTranslations hides slots only from the end, so every shown slot comes before that
        // one.
        for (int i = 0; i < 8; i++) {
            if (holder.toSpeakButtons[i].getVisibility() == View.VISIBLE ||
                    holder.toLoadingIndicators[i].getVisibility() == View.VISIBLE) {
                if (checked) {
                    setViewMargins(holder.toTextViews[i], 0, 0, toMargin, 0);
                    setViewMargins(holder.toSpeakLayouts[i], -toMargin, 0, 0, 0);
                    holder.toCopyButtons[i].setVisibility(View.VISIBLE);
                    holder.toShareButtons[i].setVisibility(View.VISIBLE);
                } else {
                    // Unchecked slots get the same margin pattern with the narrower 50 dp value.
                    setViewMargins(holder.toTextViews[i], 0, 0, toMargin, 0);
                    setViewMargins(holder.toSpeakLayouts[i], -toMargin, 0, 0, 0);
                    holder.toCopyButtons[i].setVisibility(View.GONE);
                    holder.toShareButtons[i].setVisibility(View.GONE);
                }
            } else {
                break;
            }
        }
    }

    /**
     * Views whose layout params carry no margins are left unchanged; requestLayout makes a new
     * margin take effect.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right,
                    bottom);

            view.requestLayout();
        }        
    }

    /**
     * Turns the definition HTML into styled text, then wires word taps and the speak and
     * more-dictionary buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindMeaning(MeaningViewHolder holder, final SearchResult item) {
        // Each replacement swaps a class attribute for an inline style, and some also insert a
        // marker span, e.g. <b class="m">run</b> becomes <b
        // style='display:inline;font-weight:bold;'><span style='color:red;'>■</span>  run</b>. The
        // search strings end with > so that class="e"> does not also match class="em">.
        String res = item.definition.replace("class=\"wword\"", "style='display:inline;font-weight:bold;font-size:1.2em;'");
        res = res.replace("class=\"wpron\"", "style='display:inline;font-style:italic;'");
        res = res.replace("class=\"\"", "style='display:inline;'");
        res = res.replace("class=\"ub\">", "style='display:inline;font-weight:bold;color:#CC0000;'>\u2739 ");
        res = res.replace("class=\"wirr\"", "style='display:inline;color:blue;'");
        res = res.replace("class=\"m\">", "style='display:inline;font-weight:bold;'><span style='color:red;'>\u25A0</span>  ");
        res = res.replace("class=\"e\">", "style='display:inline;margin-left:45px;color:#006500;'><span style='font-size:0.4em;'>\u25CF</span>  ");
        res = res.replace("class=\"em\">", "style='display:inline;margin-left:65px;color:black;'><span style='font-size:0.4em;'>\u25CB</span>  ");
        res = res.replace("class=\"id\">", "style='display:inline;margin-left:45px;color:#006500;'><span>-</span>  ");
        res = res.replace("class=\"im\">", "style='display:inline;margin-left:60px;color:black;'><span>+</span>  ");
        res = res.replace("class=\"ei\">", "style='display:inline;margin-left:95px;color:#006500;'><span>--</span>  ");
        res = res.replace("class=\"eim\">", "style='display:inline;margin-left:95px;color:black;'><span>++</span>  ");

        // If rendering throws, the trace is printed and the text view keeps its previous text.
        try {
            // The renderer is given the view's current text color and its text size in pixels.
            HtmlTextRenderer renderer = new HtmlTextRenderer(holder.meaningTextView.getCurrentTextColor(),
                    holder.meaningTextView.getTextSize());

            Spannable spannable = renderer.render(res);
            holder.meaningTextView.setText(spannable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.meaningTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The word under the finger is reported when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int offset = holder.meaningTextView.getOffsetForPosition(event.getX(), event.getY());

                    String s = holder.meaningTextView.getText().toString();
                    String word = TextUtils.wordAt(s, offset).trim();

                    if (listener != null) {
                        listener.onWordTapped(word);
                    }
                }

                // Returning true consumes every touch, so the text view's own touch handling never
                // runs.
                return true;
            }
        });

        holder.speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This speaks directly, without speak's bookkeeping, so the meaning row never
                    // shows a spinner.
                    listener.onSpeak(item.word, item.dict.sourceLang);
                }
            }
        });

        holder.moreDictionaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreDictionary(item.word);
                }
            }
        });
    }

    /**
     * Shows either the translation content, the upgrade layout, or neither, depending on the item
     * and premium status.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindOnline(OnlineViewHolder holder, final TranslationItem item) {
        // With no translation, both parts of the row are hidden.
        if (item == null) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.upgradeLayout.setVisibility(View.GONE);
        } else {
            // The info text names English and the app's language, in that order for an English
            // source and reversed for any other source.
            String language = context.getResources().getString(R.string.language_name);
            String text = context.getResources().getString(R.string.info_translate_online,
                    "English", language);
            String reverseText = context.getResources().getString(R.string.info_translate_online,
                    language, "English");
            if (!item.getSourceLanguage().equals("en")) {
                text = reverseText;
            }

            // This exact source text with no translation shows only the upgrade layout. For a
            // premium user, the row shows nothing.
            if (item.getSourceText().equals("AABBCC") &&
                    item.getTranslatedText() == null) {
                holder.contentLayout.setVisibility(View.GONE);
                if (AdsPolicy.getInstance().isPremium()) {
                    holder.upgradeLayout.setVisibility(View.GONE);
                } else {
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.upgradeLayout.setVisibility(View.VISIBLE);
                    holder.infoTextView.setText(text);

                    holder.upgradeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onUpgradeClick();
                            }
                        }
                    });
                }
                // Returning here skips the content binding below, so the content views keep
                // whatever they last showed.
                return;
            }

            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.upgradeLayout.setVisibility(View.GONE);
            holder.infoButton.setText(text);
            // The star icon shows whether WordStore holds this exact pair of source and translated
            // text.
            boolean isStarred = WordStore.getInstance().hasWord(item.getSourceText(),
                    item.getTranslatedText(), true);
            holder.starButton.setImageDrawable(isStarred
                    ? context.getResources().getDrawable(R.drawable.ic_star_filled_white)
                    : context.getResources().getDrawable(R.drawable.ic_star_empty));

            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInfoClick();
                    }
                }
            });

            holder.starButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sourceText = item.getSourceText();
                    String translatedText = item.getTranslatedText();
                    String sourceLanguage = item.getSourceLanguage();
                    String targetLanguage = item.getTargetLanguage();

                    // The icon follows the value toggleWord returns rather than a local toggle.
                    boolean isStarred = WordStore.getInstance().toggleWord(sourceText,
                            translatedText, sourceLanguage, targetLanguage, true);
                    holder.starButton.setImageDrawable(isStarred
                            ? context.getResources().getDrawable(R.drawable.ic_star_filled_white)
                            : context.getResources().getDrawable(R.drawable.ic_star_empty));

                    // Subscribers on the default EventBus are told that the starred sentences
                    // changed.
                    EventBus.getDefault().post(new MessageEvent("STARRED_SENT"));
                }
            });

            // Share sends only the translated text.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShare(item.getTranslatedText());
                    }
                }
            });

            holder.fromTextView.setText(item.getSourceText());
            holder.toTextView.setText(item.getTranslatedText());

            // On the speaking row, side 0 puts the spinner on the source button and any other side
            // puts it on the translated button.
            if (speakingPosition == holder.getAdapterPosition()) {
                if (speakingSide == 0) {
                    holder.fromSpeakButton.setVisibility(View.INVISIBLE);
                    holder.fromLoadingIndicator.setVisibility(View.VISIBLE);
                    holder.toSpeakButton.setVisibility(View.VISIBLE);
                    holder.toLoadingIndicator.setVisibility(View.GONE);
                } else {
                    holder.toSpeakButton.setVisibility(View.INVISIBLE);
                    holder.toLoadingIndicator.setVisibility(View.VISIBLE);
                    holder.fromSpeakButton.setVisibility(View.VISIBLE);
                    holder.fromLoadingIndicator.setVisibility(View.GONE);
                }
            } else {
                holder.fromSpeakButton.setVisibility(View.VISIBLE);
                holder.fromLoadingIndicator.setVisibility(View.GONE);
                holder.toSpeakButton.setVisibility(View.VISIBLE);
                holder.toLoadingIndicator.setVisibility(View.GONE);
            }

            holder.fromSpeakButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sides 0 and 1 are passed so that the block above knows which button to swap
                    // for a spinner.
                    speak(item.getSourceText(), item.getSourceLanguage(),
                            holder.getAdapterPosition(), 0);
                }
            });
            holder.toSpeakButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speak(item.getTranslatedText(), item.getTargetLanguage(),
                            holder.getAdapterPosition(), 1);
                }
            });
        }
    }
}
