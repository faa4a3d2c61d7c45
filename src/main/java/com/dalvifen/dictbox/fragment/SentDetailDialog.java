/*
 * Dialog that shows one selected sentence and up to eight translation rows. Each row can speak,
 * copy and share its text, and a star button toggles whether the sentence is saved. onViewCreated
 * gathers the row views into parallel arrays, reads the sentence from SelectedWord and splits its
 * HTML into translations. It then fills the source row and the translation rows and attaches the
 * click handlers. Tapping a word in any row sends that word as a meaning request. Shared fields
 * track speech: playingIndex (0 is the source row, n is translation row n, -1 is none), speaking
 * and longPressed.
 */
package com.dalvifen.dictbox.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dictionary.DisplayUtils;

import com.dalvifen.dictbox.model.MessageEvent;

import app.core.SelectedWord;
import app.core.WordStore;

import app.data.StoredSentence;

import org.greenrobot.eventbus.EventBus;

import helpers.RewardHelper;
import text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import translate.offline.sentence.ar.R;

public class SentDetailDialog extends DialogFragment implements View.OnClickListener{

    @BindView(R.id.btn_close)
    ImageButton closeButton;

    @BindView(R.id.textview_from)
    TextView fromTextView;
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
    @BindView(R.id.btn_speak_to_1)
    ImageButton speakTo1Button, copyTo1Button, shareTo1Button;
    @BindView(R.id.loading_indicator_to_1)
    ProgressBar to1LoadingIndicator;

    @BindView(R.id.textview_to_2)
    TextView to2TextView;
    @BindView(R.id.btn_speak_to_2)
    ImageButton speakTo2Button, copyTo2Button, shareTo2Button;
    @BindView(R.id.loading_indicator_to_2)
    ProgressBar to2LoadingIndicator;

    @BindView(R.id.textview_to_3)
    TextView to3TextView;
    @BindView(R.id.btn_speak_to_3)
    ImageButton speakTo3Button, copyTo3Button, shareTo3Button;
    @BindView(R.id.loading_indicator_to_3)
    ProgressBar to3LoadingIndicator;

    @BindView(R.id.textview_to_4)
    TextView to4TextView;
    @BindView(R.id.btn_speak_to_4)
    ImageButton speakTo4Button, copyTo4Button, shareTo4Button;
    @BindView(R.id.loading_indicator_to_4)
    ProgressBar to4LoadingIndicator;

    @BindView(R.id.textview_to_5)
    TextView to5TextView;
    @BindView(R.id.btn_speak_to_5)
    ImageButton speakTo5Button, copyTo5Button, shareTo5Button;
    @BindView(R.id.loading_indicator_to_5)
    ProgressBar to5LoadingIndicator;

    @BindView(R.id.textview_to_6)
    TextView to6TextView;
    @BindView(R.id.btn_speak_to_6)
    ImageButton speakTo6Button, copyTo6Button, shareTo6Button;
    @BindView(R.id.loading_indicator_to_6)
    ProgressBar to6LoadingIndicator;

    @BindView(R.id.textview_to_7)
    TextView to7TextView;
    @BindView(R.id.btn_speak_to_7)
    ImageButton speakTo7Button, copyTo7Button, shareTo7Button;
    @BindView(R.id.loading_indicator_to_7)
    ProgressBar to7LoadingIndicator;

    @BindView(R.id.textview_to_8)
    TextView to8TextView;
    @BindView(R.id.btn_speak_to_8)
    ImageButton speakTo8Button, copyTo8Button, shareTo8Button;
    @BindView(R.id.loading_indicator_to_8)
    ProgressBar to8LoadingIndicator;

    @BindView(R.id.btn_star)
    ImageButton starButton;

    /**
     * Null-checked before every use. While it is unset, copy, share, word lookup and the non-TTS
     * speech fallback do nothing.
     */
    private HomeFragment.OnFragmentListener listener;
    /**
     * Parallel arrays built in onViewCreated: slot i belongs to translation row i+1. They must
     * exist before showSentences or setClickListeners runs.
     */
    private TextView[] toTextViews;
    private ImageButton[] speakButtons, copyButtons, shareButtons;
    private ProgressBar[] loadingIndicators;
    private StoredSentence sentence;
    /**
     * Shared by the touch and long-click listeners of every text row. A long press sets it, and
     * the next ACTION_UP reads it and then clears it.
     */
    private boolean longPressed = false;
    /**
     * Row whose speech is in progress, or -1 when none. Translation row n is found at array slot
     * n-1.
     */
    private int playingIndex = -1;
    /**
     * Set once the delayed swap in playSpeech has shown a spinner. onDone restores the button only
     * when it is true.
     */
    private boolean speaking = false;

    /**
     * Starts speech for a row, then after 100 ms moves the spinner. The previous row gets its
     * speak button back, and the new row hides its button and shows its indicator. Example: row 2
     * is playing and the user taps the source speaker. previousIndex is 2, so speakButtons[1]
     * becomes visible, and then speakFromButton is hidden while fromLoadingIndicator is shown.
     */
    private void playSpeech(final String text, final String lang, int index) {
        final int previousIndex = playingIndex;
        playingIndex = index;
        speakText(text, lang);
        // The no-argument Handler posts to the looper of the calling thread, which is the UI
        // thread for these click callbacks.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // if playing
                if (playingIndex != -1) {
                    if (previousIndex != -1) {
                        if (previousIndex == 0) {
                            speakFromButton.setVisibility(View.VISIBLE);
                            fromLoadingIndicator.setVisibility(View.GONE);
                        } else {
                            speakButtons[previousIndex - 1].setVisibility(View.VISIBLE);
                            loadingIndicators[previousIndex - 1].setVisibility(View.GONE);
                        }
                    }
                    if (playingIndex == 0) {
                        speakFromButton.setVisibility(View.INVISIBLE);
                        fromLoadingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        speakButtons[playingIndex - 1].setVisibility(View.INVISIBLE);
                        loadingIndicators[playingIndex - 1].setVisibility(View.VISIBLE);
                    }
                    speaking = true;
                }
            }
        }, 100);
    }

    private void copyText(String text) {
        if (listener != null) {
            // Strips the "◦   " bullet that showSentences adds to translation rows.
            text = text.replaceFirst("◦   ", "");
            listener.onCopyText(text);
        }
    }

    /**
     * Passes the word through TextUtils.cleanWord and sends it as a meaning request only when
     * something is left. Tapping blank space or punctuation therefore sends nothing.
     */
    private void copyPlainText(String text) {
        text = TextUtils.cleanWord(text);
        if (text.length() > 0) {
            if (listener != null) {
                listener.onWordMeaningRequested(text);
            }
        }
    }

    /**
     * Speak buttons are absent here: showFromText and showSentences give them their own listeners.
     * Everything set here is routed to onClick by view id.
     */
    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        starButton.setOnClickListener(this);

        copyFromButton.setOnClickListener(this);
        shareFromButton.setOnClickListener(this);
        for (ImageButton copyButton : copyButtons) {
            copyButton.setOnClickListener(this);
        }
        for (ImageButton shareButton : shareButtons) {
            shareButton.setOnClickListener(this);
        }
    }

    /**
     * Removes the first bullet like copyText does. Source text carries no bullet, so it is passed
     * on unchanged.
     */
    private void shareText(String text) {
        if (listener != null) {
            text = text.replaceFirst("◦   ", "");
            listener.onShareText(text);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showSentences(List<String> sents) {
        // Example: 3 sentences give nb = 3 and rows 4 to 8 are hidden. 8 or more sentences give nb
        // = 5. The bound of 8 also keeps the index inside the eight-slot arrays.
        int nb = sents.size() < 8 ? sents.size() : 5; // only 5 sents when there are 8 or more
        for (int i = 0; i < nb; i++) {
            final String item = sents.get(i);

            final TextView textView = toTextViews[i];
            textView.setText("◦   " + item);
            textView.setVisibility(View.VISIBLE);
            textView.setOnTouchListener(new View.OnTouchListener() {
                                             @Override
                                             public boolean onTouch(View v, MotionEvent event) {
                                                 // A long press fires before the finger lifts. The
                                                 // flag it sets makes this release skip the word
                                                 // lookup, and the flag is then reset for the next
                                                 // touch.
                                                 if (event.getAction() == MotionEvent.ACTION_UP) {
                                                     if (!longPressed) {
                                                         // Converts the touch point to a character offset and
                                                         // takes the word around it. The text includes the
                                                         // bullet prefix, so a tap on the bullet yields no
                                                         // word.
                                                         int position = textView.getOffsetForPosition(event.getX(),event.getY());
                                                         String word = TextUtils.wordAt(textView.getText().toString(), position).trim();
                                                         copyPlainText(word);
                                                     }
                                                     longPressed = false;
                                                 }
                                                 // Returning false leaves the event unconsumed, so
                                                 // the long-click detection of the TextView still
                                                 // runs.
                                                 return false;
                                             }
                                         }
            );
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longPressed = true;
                    return false;
                }
            });
            speakButtons[i].setVisibility(View.VISIBLE);
            loadingIndicators[i].setVisibility(View.GONE);
            // Row i is played with index i+1 because index 0 is reserved for the source row.
            final int position = i;
            speakButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSpeech(item, sentence.getToLanguage(), position+1);
                }
            });
        }
        // Hides the rows that show no sentence, including their copy and share buttons, which the
        // loop above never touches.
        for (int i = nb; i < 8; i++) {
            toTextViews[i].setVisibility(View.GONE);
            speakButtons[i].setVisibility(View.GONE);
            copyButtons[i].setVisibility(View.GONE);
            shareButtons[i].setVisibility(View.GONE);
            loadingIndicators[i].setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFromText() {

        // The source row is set up the same way as the translation rows and shares the same
        // longPressed flag. Its speaker plays the original text in the source language under index
        // 0.
        fromTextView.setText(sentence.getText());
        fromTextView.setOnTouchListener(new View.OnTouchListener() {
                                         @Override
                                         public boolean onTouch(View v, MotionEvent event) {
                                             if (event.getAction() == MotionEvent.ACTION_UP) {
                                                 if (!longPressed) {
                                                     int position = fromTextView.getOffsetForPosition(event.getX(), event.getY());
                                                     String word = TextUtils.wordAt(fromTextView.getText().toString(), position).trim();
                                                     copyPlainText(word);
                                                 }
                                                 longPressed = false;
                                             }
                                             return false;
                                         }
                                     }
        );
        fromTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                return false;
            }
        });

        speakFromButton.setVisibility(View.VISIBLE);
        fromLoadingIndicator.setVisibility(View.GONE);
        speakFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSpeech(sentence.getText(), sentence.getFromLanguage(), 0);
            }
        });
    }

    /**
     * With TTS enabled, it speaks through RewardHelper, and the callback later clears playingIndex
     * and restores the row's button. Otherwise it hands the text and language to the listener's
     * onSpeakNow.
     */
    private void speakText(String text, String lang) {
        if (DisplayUtils.isTtsEnabled()) {
            RewardHelper.speak(getContext(), lang, text, new RewardHelper.RewardCallback() {

                @Override
                public void onDone() {
                    // Clearing playingIndex before touching views means a delayed swap still
                    // pending in playSpeech sees -1 and shows no spinner.
                    if (playingIndex != -1) {
                        int oldIndex = playingIndex;
                        playingIndex = -1;
                        // The button is restored only if the 100 ms swap already hid it. If speech
                        // ended sooner, the row was never changed.
                        if (speaking) {
                            if (oldIndex == 0) {
                                speakFromButton.setVisibility(View.VISIBLE);
                                fromLoadingIndicator.setVisibility(View.GONE);
                            } else {
                                speakButtons[oldIndex - 1].setVisibility(View.VISIBLE);
                                loadingIndicators[oldIndex - 1].setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } else {
            // Cleared at once so the runnable posted by playSpeech finds no playing row and leaves
            // the buttons as they are.
            playingIndex = -1;
            if (listener != null) {
                listener.onSpeakNow(text, lang);
            }
        }
    }

    /**
     * The saved state is looked up by the sentence text, its HTML and the plain-text flag. The
     * star shows filled when that entry exists and empty otherwise.
     */
    private void updateStarButton() {
        if (WordStore.getInstance().hasWord(sentence.getText(), sentence.getHtml(), sentence.isPlainText())) {
            starButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_filled_white));
        } else {
            starButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_sent_detail_layout, container);
        // Binding fills the @BindView fields. onViewCreated needs them when it builds the row
        // arrays.
        ButterKnife.bind(this, rootView);
        // The fully transparent background is applied only on API 19 and lower.
        if (getDialog().getWindow() != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return rootView;
    }

    /**
     * Must be called before the user interacts with the dialog. While it is unset, the actions
     * routed through it are dropped.
     */
    public void setListener(HomeFragment.OnFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls RewardHelper.stop() whenever the dialog is paused.
        RewardHelper.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: index 0 holds the views of row 1, and so on through row 8.
        // showSentences and playSpeech rely on that order.
        toTextViews = new TextView[]{to1TextView, to2TextView, to3TextView, to4TextView, to5TextView, to6TextView, to7TextView, to8TextView};
        speakButtons = new ImageButton[]{speakTo1Button, speakTo2Button, speakTo3Button, speakTo4Button, speakTo5Button, speakTo6Button, speakTo7Button, speakTo8Button};
        copyButtons = new ImageButton[]{copyTo1Button, copyTo2Button, copyTo3Button, copyTo4Button, copyTo5Button, copyTo6Button, copyTo7Button, copyTo8Button};
        shareButtons = new ImageButton[]{shareTo1Button, shareTo2Button, shareTo3Button, shareTo4Button, shareTo5Button, shareTo6Button, shareTo7Button, shareTo8Button};
        loadingIndicators = new ProgressBar[]{to1LoadingIndicator, to2LoadingIndicator, to3LoadingIndicator, to4LoadingIndicator, to5LoadingIndicator, to6LoadingIndicator, to7LoadingIndicator, to8LoadingIndicator};

        // With no selected sentence, dismiss() is called and the method returns before anything
        // reads sentence.
        sentence = SelectedWord.getWord();
        if (sentence == null) {
            dismiss();
            return;
        }

        showFromText();
        List<String> sents = new ArrayList<>();
        // A plain-text sentence stores its single translation in the HTML field. Otherwise each
        // div.sent element becomes one translation, in document order. For example, three such
        // divs fill rows 1 to 3 and hide rows 4 to 8.
        if (sentence.isPlainText()) {
            sents.add(sentence.getHtml());
        } else {
            Document doc = Jsoup.parse(sentence.getHtml());
            Elements children = doc.select("div.sent");
            for (Element child : children) {
                sents.add(child.text());
            }
        }
        showSentences(sents);

        // Runs after the sentence is known, so the star matches the saved state when the dialog
        // opens.
        updateStarButton();

        setClickListeners();
    }

    @Override
    public void onClick(View view) {
        // Only close, star, copy and share ids are handled here. Speak buttons and text taps have
        // their own listeners.
        int id = view.getId();
        switch (id) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_star:
                // The icon follows the value returned by toggleWord. STARRED_SENT is posted
                // both when a star is added and when it is removed.
                boolean ok = WordStore.getInstance().toggleWord(sentence.getText(), sentence.getHtml(), sentence.getFromLanguage(), sentence.getToLanguage(), sentence.isPlainText());
                if (ok) {
                    starButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_filled_white));
                } else {
                    starButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                }
                EventBus.getDefault().post(new MessageEvent("STARRED_SENT"));
                break;

            case R.id.btn_copy_from:
                // The source text has no bullet, so copyText passes it on unchanged.
                copyText(fromTextView.getText().toString());
                break;
            case R.id.btn_copy_to_1:
                copyText(to1TextView.getText().toString());
                break;
            case R.id.btn_copy_to_2:
                copyText(to2TextView.getText().toString());
                break;
            case R.id.btn_copy_to_3:
                copyText(to3TextView.getText().toString());
                break;
            case R.id.btn_copy_to_4:
                copyText(to4TextView.getText().toString());
                break;
            case R.id.btn_copy_to_5:
                copyText(to5TextView.getText().toString());
                break;
            case R.id.btn_copy_to_6:
                copyText(to6TextView.getText().toString());
                break;
            case R.id.btn_copy_to_7:
                copyText(to7TextView.getText().toString());
                break;
            case R.id.btn_copy_to_8:
                copyText(to8TextView.getText().toString());
                break;
            case R.id.btn_share_from:
                shareText(fromTextView.getText().toString());
                break;
            case R.id.btn_share_to_1:
                shareText(to1TextView.getText().toString());
                break;
            case R.id.btn_share_to_2:
                shareText(to2TextView.getText().toString());
                break;
            case R.id.btn_share_to_3:
                shareText(to3TextView.getText().toString());
                break;
            case R.id.btn_share_to_4:
                shareText(to4TextView.getText().toString());
                break;
            case R.id.btn_share_to_5:
                shareText(to5TextView.getText().toString());
                break;
            case R.id.btn_share_to_6:
                shareText(to6TextView.getText().toString());
                break;
            case R.id.btn_share_to_7:
                shareText(to7TextView.getText().toString());
                break;
            case R.id.btn_share_to_8:
                shareText(to8TextView.getText().toString());
                break;
        }
    }
}
