/*
 * Shows a list of stored sentences in a RecyclerView, each row holding the source sentence plus up
 * to eight translations, with speak, copy and share buttons per line and a check button for
 * multi-selection. Clicks become calls on a single SentenceListener; with none set, speaking,
 * copying, sharing and row clicks do nothing, while selection still toggles. One piece of shared
 * playback state, the row and line being spoken, is set by speak, read by onBindViewHolder and
 * setToTexts to swap a speak button for a spinner, and reset by clearPlayingState. Selection lives
 * on each StoredSentence; a row click opens the item unless any row is selected, in which case it
 * toggles that row.
 */
package com.dalvifen.dictbox.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dictionary.DisplayUtils;

import app.data.StoredSentence;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import translate.offline.sentence.ar.R;

public class StarredSentAdapter extends RecyclerView.Adapter<StarredSentAdapter.SentenceViewHolder> {
    /**
     * Used to inflate rows and to load the check-box drawables.
     */
    private Context context;
    /**
     * Held as given, not copied. Item count, selection and binding all read this same list, so
     * changes made from outside must be followed by the matching notify call.
     */
    private List<StoredSentence> sentences;
    /**
     * Adapter position of the row whose line was last sent to the listener for speech, or -1 when
     * none.
     */
    private int playingPosition = -1;
    /**
     * Which line in that row: 0 is the source sentence, and 1 to 8 are translation slots 0 to 7.
     * It is -1 when nothing is playing.
     */
    private int playingSubPosition = -1;
    /**
     * Becomes true only once the delayed refresh in speak has redrawn the playing row.
     * clearPlayingState redraws that row only in that case.
     */
    private boolean playing = false;
    /**
     * Single receiver for all callbacks; it stays null until setListener is called.
     */
    private SentenceListener listener;

    public StarredSentAdapter(Context context, List<StoredSentence> sentences) {
        this.context = context;
        this.sentences = sentences;
    }

    /**
     * Replaces any earlier listener. Passing null turns off every callback except the local
     * selection toggle.
     */
    public void setListener(SentenceListener listener) {
        this.listener = listener;
    }

    /**
     * Copy and share requests are forwarded unchanged; with no listener they are dropped.
     */
    private void notifyCopy(String text) {
        if (listener != null) {
            listener.onCopy(text);
        }
    }

    private void notifyShare(String text) {
        if (listener != null) {
            listener.onShare(text);
        }
    }

    /**
     * Records which row and line are playing, asks the listener to speak, then 50 ms later redraws
     * the previous and the new playing row so that the spinner moves. For example, speaking the
     * second translation of row 4 while row 1 was playing sets playingPosition to 4 and
     * playingSubPosition to 2, and the delayed task refreshes rows 1 and 4. With no listener,
     * nothing changes.
     */
    private void speak(String text, String language, final int index, int subIndex) {
        if (listener == null) {
            return;
        }
        // Saved before overwriting, so that the earlier row, whose spinner must turn back into a
        // speak button, can be refreshed too.
        final int previousPlayingPosition = playingPosition;
        playingPosition = index;
        playingSubPosition = subIndex;
        listener.onSpeak(text, language);
        // new Handler() binds to the looper of the calling thread, which here is the main thread
        // because the call comes from a click listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If clearPlayingState ran during the 50 ms wait, playingPosition is -1 and the
                // refresh is skipped, leaving playing false. The position is read when the task
                // runs, so a second speak within the delay makes this task refresh the newer row.
                if (playingPosition != -1) {
                    if (previousPlayingPosition != -1) {
                        notifyItemChanged(previousPlayingPosition);
                    }
                    notifyItemChanged(playingPosition);
                    playing = true;
                }
            }
        }, 50);
    }

    /**
     * Flips the selection flag of the sentence at position, redraws the row directly through
     * holder rather than through notifyItemChanged, then tells the listener. Positions outside the
     * list are ignored, including the -1 that getAdapterPosition returns for a row no longer in
     * the adapter.
     */
    private void toggleSelection(SentenceViewHolder holder, int position) {
        if (position < 0 || position >= sentences.size()) {
            return;
        }
        StoredSentence sentence = sentences.get(position);
        sentence.setSelected(!sentence.isSelected());
        updateSelectionState(holder, position);
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Applies margins in pixels only when the view's layout params support margins; other params
     * are left unchanged.
     */
    private void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Makes the row match its sentence's selection flag. A checked row shows the overlay and the
     * copy and share buttons, and gives the source text a 170 dp right margin with its speak
     * layout at -170 dp on the left; translations use 130 dp. An unchecked row hides those buttons
     * and uses 90 dp and 50 dp. DisplayUtils.dpToPx converts each value, which is then cast to
     * int.
     */
    private void updateSelectionState(SentenceViewHolder holder, int position) {
        StoredSentence sentence = sentences.get(position);
        boolean checked = sentence.isSelected();
        holder.checkButton.setImageDrawable(context.getResources().getDrawable(checked ? R.drawable.ic_checked : R.drawable.ic_unchecked));
        holder.overlayView.setVisibility(checked ? View.VISIBLE : View.GONE);

        if (checked) {
            setViewMargins(holder.fromTextView, 0, 0, (int) DisplayUtils.dpToPx(170), 0);
            setViewMargins(holder.speakFromLayout, -(int) DisplayUtils.dpToPx(170), 0, 0, 0);
            holder.copyFromButton.setVisibility(View.VISIBLE);
            holder.shareFromButton.setVisibility(View.VISIBLE);
            // Only filled slots are changed. setToTexts makes a filled slot's speak button or
            // spinner visible, so the loop stops at the first slot with neither, and it must run
            // after setToTexts for the same bind. For example, with 3 translations, slots 0 to 2
            // are adjusted and the loop breaks at slot 3.
            for (int i = 0; i < 8; ++i) {
                if (holder.speakToButtons[i].getVisibility() == View.VISIBLE || holder.toLoadingIndicators[i].getVisibility() == View.VISIBLE) {
                    setViewMargins(holder.toTextViews[i], 0, 0, (int) DisplayUtils.dpToPx(130), 0);
                    setViewMargins(holder.speakToLayouts[i], -(int) DisplayUtils.dpToPx(130), 0, 0, 0);
                    holder.copyToButtons[i].setVisibility(View.VISIBLE);
                    holder.shareToButtons[i].setVisibility(View.VISIBLE);
                } else {
                    break;
                }
            }

        } else {
            setViewMargins(holder.fromTextView, 0, 0, (int) DisplayUtils.dpToPx(90), 0);
            setViewMargins(holder.speakFromLayout, -(int) DisplayUtils.dpToPx(90), 0, 0, 0);
            holder.copyFromButton.setVisibility(View.GONE);
            holder.shareFromButton.setVisibility(View.GONE);
            for (int i = 0; i < 8; ++i) {
                if (holder.speakToButtons[i].getVisibility() == View.VISIBLE || holder.toLoadingIndicators[i].getVisibility() == View.VISIBLE) {
                    setViewMargins(holder.toTextViews[i], 0, 0, (int) DisplayUtils.dpToPx(50), 0);
                    setViewMargins(holder.speakToLayouts[i], -(int) DisplayUtils.dpToPx(50), 0, 0, 0);
                    holder.copyToButtons[i].setVisibility(View.GONE);
                    holder.shareToButtons[i].setVisibility(View.GONE);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Scans the list up to the first selected sentence and returns false for an empty list. Every
     * row click calls it, so each click may cost a full pass over the list.
     */
    public boolean hasSelection() {
        boolean hasCheckedItem = false;
        for (StoredSentence sentence : sentences) {
            if (sentence.isSelected()) {
                hasCheckedItem = true;
                break;
            }
        }
        return hasCheckedItem;
    }

    /**
     * Resets the playing row and line to -1, and redraws the row that was playing only if the
     * delayed refresh in speak had already shown its spinner; otherwise that row was never
     * redrawn. Does nothing when nothing is playing.
     */
    public void clearPlayingState() {
        if (playingPosition != -1) {

            // The old position is kept because the field is reset before notifyItemChanged, so the
            // rebind sees no playing line and shows the speak button again.
            int tmp = playingPosition;
            playingPosition = -1;
            playingSubPosition = -1;

            if (playing) {
                notifyItemChanged(tmp);
            }
            playing = false;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(final SentenceViewHolder holder, int position) {
        final StoredSentence sentence = sentences.get(position);
        holder.setFromText(sentence.getText());

        // Sub-position 0 is the source line. While its spinner shows, its speak button is made
        // INVISIBLE rather than GONE, so the button still takes its space in the layout.
        if (holder.getAdapterPosition() == playingPosition && playingSubPosition == 0) {
            holder.speakFromButton.setVisibility(View.INVISIBLE);
            holder.fromLoadingIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.speakFromButton.setVisibility(View.VISIBLE);
            holder.fromLoadingIndicator.setVisibility(View.GONE);
        }
        // Click listeners are set again on every bind because holders are recycled. Each one
        // captures this bind's sentence, while the position is read at click time so that it stays
        // correct after the row moves.
        holder.speakFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(sentence.getText(), sentence.getFromLanguage(), holder.getAdapterPosition(), 0);
            }
        });

        holder.copyFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyCopy(sentence.getText());
            }
        });

        holder.shareFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyShare(sentence.getText());
            }
        });

        // Plain-text sentences are used as they are; otherwise each div.sent of the HTML is one translation.
        ArrayList<String> toTexts = new ArrayList<>();
        if (sentence.isPlainText()) {
            toTexts.add(sentence.getHtml());

        } else {
            // Jsoup.parse accepts fragments and malformed markup. HTML with no div.sent elements
            // gives an empty list, and then every translation slot is hidden.
            Document doc = Jsoup.parse(sentence.getHtml());
            for (Element ele : doc.select("div.sent")) {
                toTexts.add(ele.text());
            }
        }
        // Must run before updateSelectionState, which decides which slots to adjust from the
        // visibilities set here.
        holder.setToTexts(toTexts, sentence.getToLanguage());

        updateSelectionState(holder, position);

        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curPos = holder.getAdapterPosition();
                toggleSelection(holder, curPos);
            }
        });
    }

    @Override
    public SentenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself;
        // passing parent still supplies the right layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_item_sentence, parent, false);
        return new SentenceViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }

    /**
     * An inner class rather than a static one, so its click handlers and setToTexts can read the
     * adapter's listener, list and playing state.
     */
    public class SentenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
        @BindView(R.id.view_overlay)
        View overlayView;

        /**
         * Per-slot arrays indexed 0 to 7, filled in the constructor from the bound fields so that
         * the slot loops can address slot n directly.
         */
        TextView[] toTextViews;
        ImageButton[] speakToButtons;
        ImageButton[] copyToButtons;
        ImageButton[] shareToButtons;
        ProgressBar[] toLoadingIndicators;
        RelativeLayout[] speakToLayouts;

        public SentenceViewHolder(View itemView) {
            super(itemView);
            // Must run first, because it fills the fields that the arrays below copy by reference.
            // Arrays built before it would hold only nulls.
            ButterKnife.bind(this, itemView);
            // The whole row is clickable, and onClick below decides between opening the item and
            // toggling it.
            itemView.setOnClickListener(this);

            toTextViews = new TextView[]{to1TextView, to2TextView, to3TextView, to4TextView, to5TextView, to6TextView, to7TextView, to8TextView};
            speakToButtons = new ImageButton[]{speakTo1Button, speakTo2Button, speakTo3Button, speakTo4Button, speakTo5Button, speakTo6Button, speakTo7Button, speakTo8Button};
            copyToButtons = new ImageButton[]{copyTo1Button, copyTo2Button, copyTo3Button, copyTo4Button, copyTo5Button, copyTo6Button, copyTo7Button, copyTo8Button};
            shareToButtons = new ImageButton[]{shareTo1Button, shareTo2Button, shareTo3Button, shareTo4Button, shareTo5Button, shareTo6Button, shareTo7Button, shareTo8Button};
            speakToLayouts = new RelativeLayout[]{speakTo1Layout, speakTo2Layout, speakTo3Layout, speakTo4Layout, speakTo5Layout, speakTo6Layout, speakTo7Layout, speakTo8Layout};
            toLoadingIndicators = new ProgressBar[]{to1LoadingIndicator, to2LoadingIndicator, to3LoadingIndicator, to4LoadingIndicator, to5LoadingIndicator, to6LoadingIndicator, to7LoadingIndicator, to8LoadingIndicator};
        }

        public void setFromText(String fromText) {
            // Prefixes a bullet and two spaces. BufferType.SPANNABLE makes the view store the text
            // as a Spannable.
            StringBuilder spanText = new StringBuilder().append("\u2022  ").append(fromText);
            fromTextView.setText(spanText, TextView.BufferType.SPANNABLE);
        }

        @SuppressLint("ClickableViewAccessibility")
        public void setToTexts(final ArrayList<String> toTexts, final String language) {
            // Lists with fewer than 8 entries show all of them, while 8 or more show only the
            // first 5. For example, 3 gives 3 slots, and both 8 and 12 give 5.
            int count = toTexts.size() < 8 ? toTexts.size() : 5;

            for (int i = 0; i < count; ++i) {
                final String text = toTexts.get(i);
                toTextViews[i].setText("◦   " + text);
                toTextViews[i].setVisibility(View.VISIBLE);

                // Slot i is sub-position i + 1, since 0 is the source line. The playing slot swaps
                // its speak button for a spinner.
                if (playingPosition == getAdapterPosition() && playingSubPosition == i + 1) {
                    speakToButtons[i].setVisibility(View.INVISIBLE);
                    toLoadingIndicators[i].setVisibility(View.VISIBLE);
                } else {
                    speakToButtons[i].setVisibility(View.VISIBLE);
                    toLoadingIndicators[i].setVisibility(View.GONE);
                }

                final int idx = i;
                speakToButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time rather than captured, so a row
                        // that has moved since binding still reports its current position.
                        speak(text, language, getAdapterPosition(), idx + 1);
                    }
                });

                copyToButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyCopy(text);
                    }
                });

                shareToButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyShare(text);
                    }
                });
            }

            // Unused slots are hidden so a recycled holder doesn't keep showing an earlier item's
            // translations. For example, with 3 translations, slots 3 to 7 are hidden, and with 8
            // or more, slots 5 to 7.
            for (int i = count; i < 8; ++i) {
                // Only the text, speak button, spinner, copy and share buttons are hidden here;
                // the speak layouts keep their current visibility.
                toTextViews[i].setVisibility(View.GONE);
                speakToButtons[i].setVisibility(View.GONE);
                toLoadingIndicators[i].setVisibility(View.GONE);
                copyToButtons[i].setVisibility(View.GONE);
                shareToButtons[i].setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            //The onClick event for a row.
            if (!hasSelection()) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition());
                }
            } else {
                int curPos = getAdapterPosition();
                toggleSelection(this, curPos);
            }
        }
    }

    /**
     * Every call comes from a click in a row. onSelectionChanged fires after each toggle, and
     * onSpeak carries the sentence's source language for the source line and its target language
     * for translations.
     */
    public interface SentenceListener {
        void onItemClick(int position);

        void onSelectionChanged();

        void onSpeak(String text, String language);

        void onCopy(String text);

        void onShare(String text);
    }

}
