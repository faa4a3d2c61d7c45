/*
 * Drives a search screen: typed text is debounced, looked up in local dictionaries for a headline
 * meaning and a list of example-sentence results, and translated either over HTTP or through
 * DictionarySync, with everything shown by a SentenceAdapter in a RecyclerView. Two edit texts
 * share one search string: inputEditText takes typing, viewEditText shows the committed text, and
 * the code keeps one of them visible at a time. A search runs performSearch, then SearchTask
 * fetches sentences for the first 10 word suggestions in the background, and onSearchResult starts
 * LoadMoreTask to extend the list from later suggestions, scanning no further than index 64. Each
 * stage compares its query with searchText and drops output for a query that is no longer current.
 * Actions on checked rows and requests such as voice, history and word meanings go to the host
 * activity through OnFragmentListener, and EventBus messages refresh fixed adapter positions.
 */
package com.dalvifen.dictbox.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import app.dictionary.DictManager;
import app.dictionary.DisplayUtils;
import app.dictionary.SearchResult;
import app.dictionary.WordMatch;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.adapter.SentenceAdapter;
import com.dalvifen.dictbox.model.MessageEvent;
import com.dalvifen.dictbox.newiap.UpgradedToPremiumActivity;
import com.dalvifen.dictbox.view.ActionEditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import app.core.AdManager;
import app.core.AdsPolicy;
import app.core.DictionarySync;
import app.core.Prefs;
import core.RateDialog;
import app.core.WordStore;

import app.data.SearchHistoryItem;
import app.data.StoredSentence;
import translation.TranslationItem;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import translate.offline.sentence.ar.R;

/**
 * The host activity must implement OnFragmentListener, or onAttach throws; the fragment itself
 * handles clicks on the three toolbar buttons.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Hidden in initViews when no activity on the device answers the speech-recognition intent; a
     * long press opens the input-language dialog instead of voice.
     */
    @BindView(R.id.btn_google_voice)
    ImageButton googleVoiceButton;
    @BindView(R.id.btn_history)
    ImageButton historyButton;
    @BindView(R.id.btn_clear_text)
    ImageButton clearTextButton;

    /**
     * Read-only display of the committed search text; a tap without dragging swaps it for
     * inputEditText so the user can edit.
     */
    @BindView(R.id.edittext_view)
    ActionEditText viewEditText;
    /**
     * Editable field whose text changes feed the debounced search; it is hidden again when the
     * user presses Done or back.
     */
    @BindView(R.id.edittext_input)
    ActionEditText inputEditText;

    @BindView(R.id.layout_input)
    RelativeLayout inputLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_bar)
    SmoothProgressBar progressBar;

    @BindView(R.id.textview_guide)
    TextView guideTextView;

    /**
     * Code of the app's second language, used as the non-English side of every language pair
     * chosen here.
     */
    @BindString(R.string.app_lang)
    String toAppLangCode;

    @BindString(R.string.language_name)
    String toLanguageName;



    /**
     * Set in onAttach and cleared in onDetach, so most callbacks check it for null before calling
     * it.
     */
    private OnFragmentListener listener;

    private SentenceAdapter sentenceAdapter;
    /**
     * Backing list owned by this fragment and shared with the adapter by reference; it is cleared
     * and refilled in place so the adapter always sees the same object.
     */
    private List<SearchResult> sentences;
    /**
     * Written by SearchTask on its background thread and read by LoadMoreTask and onSearchResult;
     * it holds the word matches for the current query, in the order DictManager returned them.
     */
    private List<WordMatch> suggestions;


    /**
     * At most one SearchTask and one LoadMoreTask are kept; performSearch cancels both before
     * starting a new search.
     */
    private SearchTask searchTask = null;
    private LoadMoreTask loadMoreTask = null;
    //handle case user type too fast
    private Handler searchHandler;
    /**
     * Posted on searchHandler 400 ms after the last keystroke, so typing "hel", "hell", "hello"
     * quickly runs only one search, for "hello".
     */
    private Runnable searchRunnable;
    private Handler saveHandler;
    /**
     * Adds the current searchText to WordStore history one second after a search whose text
     * differs from lastSearchText; blank text is not stored.
     */
    private Runnable saveRunnable;

    /**
     * The text that every background result is checked against; a task whose query no longer
     * equals it discards its output.
     */
    private String searchText = "";
    /**
     * Last text scheduled for history saving; setting it equal to searchText before a search, as
     * showSearch and restoreLastSearch do, keeps that search out of history.
     */
    private String lastSearchText = "";

    /**
     * True while a translation request is pending; together with progressVisible it decides
     * whether the progress bar stays visible when one of the two jobs finishes.
     */
    private boolean loading = false;
    private boolean progressVisible = false;
    /**
     * Lets onResume restore the latest history word only the first time the fragment resumes.
     */
    private boolean firstResume = true;

    /**
     * Whether performSearch already resolved a language pair and started a translation; if not,
     * onSearchResult retries using the word suggestions.
     */
    private boolean translationFound = false;
    private String sourceLang;
    private String targetLang;

    private float touchDownX;
    private float touchDownY;
    /**
     * Touch start point and a moved flag, used to tell a tap on viewEditText from a drag or
     * scroll.
     */
    private boolean touchMoved = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Kept as a field so the delayed runnable in showLanguageDialog can dismiss the dialog after a
     * choice is made.
     */
    private AlertDialog languageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchHandler = new Handler();
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                performSearch();
            }
        };

        saveHandler = new Handler();
        saveRunnable = new Runnable() {
            @Override
            public void run() {
                if (searchText != null && searchText.trim().length() > 0) {
                    WordStore.getInstance().addWord(searchText);
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife fills the annotated fields from this layout; none of them may be used before
        // this bind.
        View rootView = inflater.inflate(R.layout.fragment_home_sent, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupRecyclerView creates sentenceAdapter, which the listeners and later
        // searches use, and initViews requests focus on the input before any search starts.
        initViews();
        setupRecyclerView();
        setupButtons();
        setupListeners();
        setupVoiceLongClick();
    }

    /**
     * Unchecks every row and redraws the whole list; used after copy, share, star and
     * share-selected actions.
     */
    public void clearSelection() {
        sentenceAdapter.uncheckAll();
        sentenceAdapter.notifyDataSetChanged();
    }

    private void initViews() {

        // Default pair is English to the app language until resolveLanguages picks one from the
        // query.
        sourceLang = "en";
        targetLang = toAppLangCode;

        viewEditText.setHint(getResources().getString(R.string.hint_input, "English", toLanguageName));
        inputEditText.setHint(getResources().getString(R.string.hint_input, "English", toLanguageName));

        progressBar.setVisibility(View.GONE);

        hideVoiceIfUnavailable();

        inputEditText.requestFocus();
    }

    private void hideVoiceIfUnavailable() {
        // Looks for any activity that handles ACTION_RECOGNIZE_SPEECH; an empty list means voice
        // input cannot work, so the button is removed from the layout.
        final PackageManager pm = getContext().getPackageManager();
        final List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            googleVoiceButton.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        sentences = new ArrayList<>();
        sentenceAdapter = new SentenceAdapter(getActivity(), sentences);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(sentenceAdapter);
        // Adapter row actions are routed here; copy and share also clear the selection and reset
        // the starred state through the listener.
        sentenceAdapter.setListener(new SentenceAdapter.SentenceActionListener() {
            @Override
            public void onCopy(String text) {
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
            public void onWordTapped(String word) {
                if (listener != null) {
                    listener.onWordMeaningRequested(word);
                }
            }

            @Override
            public void onSentenceClick(int position) {
                try {
                    if (listener != null) {
                        // Guards against a stale position, for example after the list was cleared
                        // by a new search, so get never reads past the list.
                        if (sentences == null || position >= sentences.size() || position < 0) return;
                        SearchResult result = sentences.get(position);
                        // A row opens the detail screen only when its word, definition, dictionary
                        // and both dictionary languages are present; otherwise the click does
                        // nothing.
                        if (result != null && result.word != null && result.definition != null && result.dict!=null && result.dict.sourceLang!=null && result.dict.targetLang!=null) {
                            // Dictionary sentences are stored with false as the last argument, and
                            // translations, in onTranslationClick, with true.
                            StoredSentence storedSentence = new StoredSentence(result.word, result.definition, result.dict.sourceLang, result.dict.targetLang, false);
                            listener.showSentenceDetail(storedSentence);
                        }
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSpeak(String word, String language) {
                if (listener != null) {
                    listener.onSpeakRequested(word, language);
                }
            }

            @Override
            public void onCheckChanged() {
                // Keeps the host's starred indicator in step with whether any row is still
                // checked.
                boolean checked = sentenceAdapter.hasChecked();
                if (listener != null) {
                    listener.setStarredState(checked, true);
                }
            }

            @Override
            public void onInfoClick() {
                showMoreSheet();
            }

            @Override
            public void onTranslationClick(TranslationItem item) {
                if(item != null) {
                    // Builds the detail entry from the translation item, with true as the last
                    // argument, unlike the dictionary rows above.
                    StoredSentence storedSentence = new StoredSentence(item.getSourceText(), item.getTranslatedText(), item.getSourceLanguage(), item.getTargetLanguage(), true);
                    listener.showSentenceDetail(storedSentence);
                }
            }

            @Override
            public void onMoreDictionary(String query) {
                if (listener != null) {
                    listener.onWordMeaningRequested(query);
                }
            }

            @Override
            public void onUpgradeClick() {
                // Opens the upgrade screen with a slide-up animation; the current screen stays
                // under it.
                Intent intent = new Intent(getContext(), UpgradedToPremiumActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }



        });
    }

    private void setupButtons() {
        // All three buttons share this fragment's onClick, which switches on the view id.
        googleVoiceButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        viewEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Records where the finger went down so ACTION_MOVE can measure drift from
                    // that point.
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchMoved = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A drift of more than 10 pixels on either axis marks the gesture as a
                        // drag, so lifting the finger will not open the editor.
                        if (Math.abs(event.getX() - touchDownX) > 10 ||
                                Math.abs(event.getY() - touchDownY) > 10) {
                            touchMoved = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (!touchMoved) {
                            // true click
                           switchToInput();
                        }
                        v.performClick(); // important for accessibility
                        break;
                }
                // Returning false lets the edit text still handle the touch itself, for example
                // selection and scrolling.
                return false;
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done commits the text: the keyboard is hidden, the input is swapped for the
                // display field, and the action is counted by AdManager.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    inputEditText.clearFocus();
                    inputEditText.setVisibility(View.GONE);
                    viewEditText.setVisibility(View.VISIBLE);
                    AdManager.getInstance().onActionTick(getActivity());
                    return true;
                }

                // With no key event, or a back key, the fields are swapped without an ad tick, and
                // false is returned so the default handling still runs.
                if(event==null || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    inputEditText.clearFocus();
                    inputEditText.setVisibility(View.GONE);
                    viewEditText.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });


        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = inputEditText.getText().toString();
                // Empty text and text equal to searchText do not search, so clearing the field or
                // switchToInput copying the same text back starts nothing; otherwise the display
                // field is mirrored and the pending search is pushed back by 400 ms.
                if (!newText.equals(searchText) && newText.length() > 0) {
                    viewEditText.setText(newText);
                    searchText = newText;
                    searchHandler.removeCallbacks(searchRunnable);
                    searchHandler.postDelayed(searchRunnable, 400);
                }
            }
        });
    }

    private void hideKeyboard() {
        // The keyboard is closed through whichever view currently holds focus; with no focused
        // view there is no window token to use.
        if (getActivity()!=null&&getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Second search stage: continues from the suggestion index equal to the number of sentences
     * already shown and looks up one sentence per suggestion, while the loop index stays below 64
     * and the suggestion count.
     */
    private static class LoadMoreTask extends AsyncTask<Void, Void, List<SearchResult>> {

        /**
         * A weak reference lets the fragment be collected while the task is still running.
         */
        private WeakReference<HomeFragment> fragmentRef;
        private String query;

        public LoadMoreTask(HomeFragment homeFragment, String q) {
            super();
            fragmentRef = new WeakReference<>(homeFragment);
            query = q;
        }

        @Override
        protected List<SearchResult> doInBackground(Void... voids) {
            List<SearchResult> res = new ArrayList<>();
            HomeFragment hf = fragmentRef.get();
            if (hf != null) {
                // Example: with 8 sentences shown and 40 suggestions, indices 8 to 39 are
                // searched; with 100 suggestions, indices 8 to 63.
                int maxSize = Math.min(hf.suggestions.size(), 32 * 2);
                for (int i = hf.sentences.size(); i < maxSize; i++) {
                    // Checked before each lookup, so a new search stops this loop early and wastes
                    // no more dictionary calls.
                    if (!query.equals(hf.searchText)) {
                        break;
                    }

                    WordMatch wordMatch = hf.suggestions.get(i);
                    SearchResult sr = DictManager.getInstance().searchSentence(wordMatch.word);
                    // Suggestions without a sentence or definition are skipped, so the result may
                    // be shorter than the range scanned.
                    if (sr != null && sr.definition != null) {
                        res.add(sr);
                    }
                }
            }
            return res;

        }

        @Override
        protected void onPostExecute(List<SearchResult> results) {

            HomeFragment hf = fragmentRef.get();
            // Results are appended only if the fragment still exists and its search text is
            // unchanged since the task started.
            if (hf != null && query.equals(hf.searchText)) {
                hf.appendSentences(results);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HomeFragment hf = fragmentRef.get();

            // Marks the sentence side as busy, so a translation finishing in the meantime leaves
            // the bar visible.
            hf.progressVisible = true;
            hf.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First search stage: fetches word suggestions for the query and a sentence for each of the
     * first 10, stopping once searchText changes.
     */
    private static class SearchTask extends AsyncTask<Void, Void, List<SearchResult>> {

        WeakReference<HomeFragment> fragmentRef;
        String query;

        public SearchTask(HomeFragment homeFragment, String q) {
            super();
            fragmentRef = new WeakReference<>(homeFragment);
            query = q;
        }

        @Override
        protected List<SearchResult> doInBackground(Void... voids) {
            List<SearchResult> res = new ArrayList<>();
            HomeFragment hf = fragmentRef.get();
            if (hf != null) {
                // Queries longer than 100 characters are cut to their first 100 before the word
                // search; the full query is still used for the staleness checks.
                String q = query.length() > 100 ? query.substring(0, 100) : query;
                // Replaces the shared suggestions list, which LoadMoreTask and onSearchResult
                // later read for this same query.
                hf.suggestions = DictManager.getInstance().searchWords(q);

                //get first 10
                int maxSize = Math.min(hf.suggestions.size(), 10);
                for (int i = 0; i < maxSize; i++) {
                    if (!query.equals(hf.searchText)) {
                        break;
                    }

                    WordMatch wordMatch = hf.suggestions.get(i);
                    SearchResult sr = DictManager.getInstance().searchSentence(wordMatch.word);
                    if (sr != null && sr.definition != null) {
                        res.add(sr);
                    }
                }
            }
            return res;

        }

        @Override
        protected void onPostExecute(List<SearchResult> results) {

            HomeFragment hf = fragmentRef.get();
            // Stale results are dropped here, so only the task for the current text reaches
            // onSearchResult.
            if (hf != null && query.equals(hf.searchText)) {
                hf.onSearchResult(query, results);
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HomeFragment hf = fragmentRef.get();
            hf.progressBar.setVisibility(View.VISIBLE);
            hf.progressVisible = true;
        }


    }

    private void showMoreSheet() {
        if (getContext() == null) return;
        // Inflated without a parent because the bottom sheet becomes its container through
        // setContentView.
        View contentView = getLayoutInflater().inflate(R.layout.bottom_action_sheet_layout, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        // Makes the status bar translucent behind the sheet on KitKat and later, when the dialog
        // has a window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        dialog.setContentView(contentView);
        dialog.show();

        // Both sheet buttons dismiss the sheet first; one reverses the translation direction, the
        // other opens the separate translator app.
        contentView.findViewById(R.id.btn_reverse_translation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                swapLanguages();
            }
        });

        contentView.findViewById(R.id.btn_more_translations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openTranslator();
            }
        });
    }

    private void switchToInput() {
        // Copies the display text into the input and puts the cursor at its end; afterTextChanged
        // sees text equal to searchText and does not search again.
        String str = viewEditText.getText().toString();
        inputEditText.setText(str);
        inputEditText.setSelection(str.length());
        inputEditText.setVisibility(View.VISIBLE);
        viewEditText.setVisibility(View.GONE);
        inputEditText.requestFocus();
        showKeyboard();
    }

    private void openTranslator() {
        final String appPackageName = getTranslatorPackage();
        // When the translator app is missing, a yes/no dialog offers its store page; only the
        // positive button acts.
        if (!DictBoxApp.isPackageInstalled(appPackageName, getContext())) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + appPackageName));
                            // Any failure to open the store link, such as no app handling market
                            // URIs, is caught and ignored.
                            startActivity(marketIntent);
                        } catch (Exception e) {
                        }

                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.text_ask_install_translator)).setPositiveButton(getResources().getText(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getText(R.string.no), dialogClickListener).show();
        } else {
            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(appPackageName);
            if (launchIntent != null) {
                // The translator is started in a fresh task, clearing any task it already had.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            }
        }
    }

    private void showLanguageDialog() {
        boolean isEnglish = true;
        // Preselects English when the stored input language is "en" and the app language
        // otherwise.
        if (!Prefs.getInstance().getInputLanguage().equals("en")) {
            isEnglish = false;
        }
        int sel = isEnglish ? 0 : 1;
        final String[] items = new String[]{"English", toLanguageName};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.select_language_title))
                .setSingleChoiceItems(items, sel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectLanguage(which);
                        // The chosen item is saved at once, and the dialog closes 200 ms later
                        // rather than on the same click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                languageDialog.dismiss();
                            }
                        }, 200);
                    }
                });
        builder.setCancelable(true);
        languageDialog = builder.create();
        languageDialog.show();
    }

    private void selectLanguage(int id) {
        // Index 0 means English, any other index the app language; only the stored preference
        // changes, not sourceLang or targetLang.
        String lang = id == 0 ? "en" : toAppLangCode;
        Prefs.getInstance().setInputLanguage(lang);
    }

    private void showKeyboard() {
        if (getContext() == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it open.
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void performSearch() {

        // The UI changes below go through runOnUiThread, which runs the block at once when already
        // on the UI thread and posts it otherwise.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                guideTextView.setVisibility(View.GONE);
                //clear any checked items
                if (sentenceAdapter.hasChecked()) {
                    sentenceAdapter.uncheckAll();
                    if (listener != null) {
                        listener.setStarredState(false, false);
                    }
                }
            }
        });
        //show first match
        SearchResult sr = DictManager.getInstance().lookup(searchText);
        // A definition containing an img style tag is not shown as the meaning; the adapter gets
        // null instead.
        if (sr != null && sr.definition.contains("<img style"))
            sr = null;
        final SearchResult sr_final = sr;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sentenceAdapter.setMeaningItem(sr_final);
                recyclerView.scrollToPosition(0);
            }
        });

        // First pass picks the language pair without suggestions, using only the dictionary
        // lookups in resolveLanguages; when none matches, translation waits for onSearchResult.
        translationFound = resolveLanguages(null, searchText);
        if (translationFound)
            translate(searchText);


        // Any running load-more or search task is cancelled and dropped, so only the newest text
        // owns the task fields.
        if (this.loadMoreTask != null) {
            this.loadMoreTask.cancel(true);
            this.loadMoreTask = null;
        }
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }
        this.searchTask = new SearchTask(this, searchText);
        this.searchTask.execute();

        // History is saved one second later, and only when the text differs from the last one
        // scheduled, so repeating the same search does not save it again.
        if (!lastSearchText.equals(searchText)) {
            lastSearchText = searchText;
            saveHandler.removeCallbacks(saveRunnable);
            saveHandler.postDelayed(saveRunnable, 1000);
        }

        DictBoxApp.logAppEvent("search_sentence");
        DictBoxApp.logAnalyticsValue("search_sentence", 1.0);


    }

    /**
     * Runs on the UI thread after SearchTask; if performSearch found no language pair, the
     * now-filled suggestions vote on it and a translation is started anyway.
     */
    private void onSearchResult(String query, List<SearchResult> res) {
        if (!translationFound) {
            resolveLanguages(suggestions, searchText);
            translate(searchText);
        }

        // The list is replaced, not appended to, because this is the first page for a new query.
        sentences.clear();
        if (res.size() > 0) {
            sentences.addAll(res);
        }

        // The bar stays only if a translation is still loading; progressVisible is then cleared
        // because the sentence stage is done.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        sentenceAdapter.uncheckAll();
        sentenceAdapter.setQuery(query);
        sentenceAdapter.notifyDataSetChanged();

        progressVisible = false;
        // More sentences are loaded only when the first page found some and the query is still
        // current.
        if (res.size() > 0 && query.equals(searchText)) {
            this.loadMoreTask = new LoadMoreTask(this, query);
            this.loadMoreTask.execute();
        }
    }

    private void appendSentences(List<SearchResult> sentences) {
        // Results arriving after the activity is gone or finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (sentences != null && sentences.size() > 0) {
            this.sentences.addAll(sentences);
        }

        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        sentenceAdapter.notifyDataSetChanged();
        progressVisible = false;
        // Runs after every finished load-more, giving the rating dialog its own chance to decide
        // whether to appear.
        RateDialog.instance.showIfNeeded(getActivity(), null);
    }

    /**
     * Chooses sourceLang and targetLang and reports whether a match was found; majority voting
     * over suggestions comes first, dictionary lookups second.
     */
    private boolean resolveLanguages(List<WordMatch> wordMatches, String q) {
        boolean translationFound = false;
        if (wordMatches != null && wordMatches.size() > 0) {
            int enCount = 0;
            int inputCount = 0;
            for (WordMatch wm : wordMatches) {
                if (wm.dict.sourceLang.equals("en")) {
                    enCount++;
                } else {
                    inputCount++;
                }
            }

            int delta = Math.abs(enCount - inputCount);
            // A side wins only with more than 51% of the matches and a nonzero difference.
            // Example: 10 matches with 7 English give 7 > 5.1, so English goes to the app
            // language; 5 and 5 pass neither test.
            if (enCount > wordMatches.size() * 0.51 && delta > 0) {
                sourceLang = "en";
                targetLang = toAppLangCode;
                return true;
            } else if (inputCount > wordMatches.size() * 0.51 && delta > 0) {
                sourceLang = toAppLangCode;
                targetLang = "en";
                return true;
            }
        }

        // With no suggestions the best-match search needs a ratio of 1.5; with suggestions that
        // did not decide, any ratio of 0 or more is passed.
        float minRatio = wordMatches == null ? 1.5f : 0;

        sourceLang = "en";
        //check source language first
        String dictName = DictManager.getInstance().findDictNameForWord(q);
        // A dictionary name found for the word is used directly as the source language code.
        if (dictName != null) {
            sourceLang = dictName;
            translationFound = true;
        } else {
            //only find in English and the app language
            String matchedLang = DictManager.getInstance().findBestMatch(q,
                    Arrays.asList("en", toAppLangCode), minRatio);
            if (matchedLang != null) {
                sourceLang = matchedLang;
                translationFound = true;
            }
        }
        // The target is always the other side of the pair: the app language for English, English
        // for anything else.
        targetLang = sourceLang.equals("en") ? toAppLangCode : "en";
        return translationFound;
    }

    private void translate(final String text) {
        if (getActivity() == null) return;
        // Without a network, and for a user who is not premium, a placeholder item with a fixed
        // marker string is added and no request is made. For a premium user, the request goes
        // through DictionarySync instead.
        if (!DisplayUtils.isNetworkAvailable()) {
            if (!AdsPolicy.getInstance().isPremium()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TranslationItem ti = new TranslationItem("AABBCC", null, sourceLang, targetLang);
                        sentenceAdapter.setTranslation(ti);
                    }
                });

                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            // Set before the request so progress updates from the sentence tasks keep the bar
            // visible until the translation returns.
            loading = true;
            DictionarySync.getInstance().requestTranslation(text, sourceLang, targetLang, new DictionarySync.TranslationCallback() {
                @Override
                public void onSuccess(final String translation) {
                    loading = false;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On completion the bar falls back to whatever the sentence tasks
                                // still need.
                                progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
                                TranslationItem ti = new TranslationItem(text, translation, sourceLang, targetLang);
                                sentenceAdapter.setTranslation(ti);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    loading = false;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                }
            });
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        loading = true;
        //translate online
        AndroidNetworking.cancelAll();
        String url = "";
        try {
            // The text is URL-encoded as UTF-8 and the language pair is sent as sl and tl; an
            // encoding failure is caught below and no request is made.
            url = String.format("https://clients4.google.com/translate_a/t?&client=dict-chrome-ex&sl=%s&tl=%s&tbb=1&q=%s",
                    sourceLang, targetLang, URLEncoder.encode(text, "UTF-8"));
            AndroidNetworking.get(url)
                    .addHeaders("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.9; rv:25.0) Gecko/20100101 Firefox/25.0")
                    .setTag("GoogleTranslate")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The response goes to onTranslated, which ignores it if the search
                            // text has since changed.
                            loading = false;
                            onTranslated(text, response);
                        }

                        @Override
                        public void onError(ANError error) {
                            error.printStackTrace();
                            loading = false;
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
                                    }
                                });
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTranslated(final String query, final String response) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar is updated even for a stale response, because loading was already
                // cleared.
                progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
            }
        });

        //compare query with the current search text
        if (query.equals(searchText)) {
            // Parsing runs on a new plain thread; parseTranslation posts its result back to the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    parseTranslation(response, query);
                }
            }).start();
        }
    }

    private void parseTranslation(String response, final String query) {
        try {
            // Two response shapes are handled: an object whose sentences array holds trans fields,
            // or a bare JSON array.
            if (response.contains("\"trans\"")) {
                JSONObject jsObject = new JSONObject(response);
                JSONArray arrayObj = jsObject.getJSONArray("sentences");
                StringBuilder result = new StringBuilder();
                // Each trans piece is trimmed and placed on its own line, and the final string is
                // trimmed, so a two-part response "Hola." and "Amigo." becomes two lines with no
                // trailing newline.
                for (int i = 0; i < arrayObj.length(); i++) {
                    JSONObject obj = arrayObj.getJSONObject(i);
                    if (obj.has("trans")) {
                        String transText = obj.getString("trans").trim();
                        result.append(transText);
                        result.append("\n");
                    }
                }
                final String translation = result.toString().trim();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTranslatedSentence(query, translation);
                        }
                    });
                }
            } else {
                JSONArray arrayObj = new JSONArray(response);
                String translation = query;
                // With more than one element, the first element is followed down four levels and
                // the first string there is taken; with a single element, that element is the
                // translation, so ["hola"] gives "hola".
                if (arrayObj.length() > 1) {
                    JSONArray nested = arrayObj;
                    for (int i = 0; i < 4; i++) {
                        nested = nested.getJSONArray(0);
                        if (i == 3) {
                            translation = nested.getString(0);
                        }
                    }
                } else {
                    translation = arrayObj.getString(0);
                }
                translation = translation.trim();
                final String translationF = translation;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTranslatedWord(query, translationF);
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any parsing error, including an unexpected shape, is printed and nothing is shown.
            e.printStackTrace();
        }
    }

    private void showTranslatedSentence(String query, String translation) {
        // Uses the current language pair fields, so a swap made before parsing finishes labels the
        // item with the new pair.
        TranslationItem ti = new TranslationItem(query, translation, sourceLang, targetLang);
        sentenceAdapter.setTranslation(ti);
    }

    private void showTranslatedWord(String query, String translation) {
        TranslationItem ti = new TranslationItem(query, translation, sourceLang, targetLang);
        sentenceAdapter.setTranslation(ti);
    }

    private void swapLanguages() {
        // Swapping needs the network; offline it shows a toast and keeps the current pair.
        if (DisplayUtils.isNetworkAvailable()) {
            AndroidNetworking.cancelAll();
        } else {
            Toast.makeText(getContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
            return;
        }
        // After swapping, the same searchText is translated again in the opposite direction; the
        // sentence list is not searched again.
        String tmpLang = sourceLang;
        sourceLang = targetLang;
        targetLang = tmpLang;

        translate(searchText);
    }

    /**
     * History searches leave lastSearchText as it was, so a search that differs from the last
     * saved text is saved to history again.
     */
    public void searchFromHistory(String text) {
        if (this.inputEditText == null) return;
        hideKeyboard();
        inputEditText.clearFocus();
        inputEditText.setVisibility(View.GONE);
        viewEditText.setText(text);
        viewEditText.setVisibility(View.VISIBLE);
        searchText = text;
        performSearch();
    }

    private void restoreLastSearch() {
        SearchHistoryItem searchHistoryItem = WordStore.getInstance().getLatestWord();
        if (searchHistoryItem != null) {
            //restore last search
            String q = searchHistoryItem.getWord();
            searchText = q;
            // Setting both texts to the restored word keeps this search from being saved to
            // history once more.
            lastSearchText = q;
            viewEditText.setText(q);
            viewEditText.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            inputEditText.clearFocus();
            performSearch();

        } else {
            // With no history, the input gets focus and the keyboard after 600 ms rather than at
            // once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusInput();
                }
            }, 600);

        }
    }

    private String getTranslatorPackage(){
        return "com.dalvifen.translator";
    }

    public void showSearch(String q) {
        if (this.inputEditText == null) return;
        // Unlike searchFromHistory, the keyboard is not hidden here, and the search is kept out of
        // history by matching lastSearchText.
        lastSearchText = q;
        searchText = q;
        inputEditText.clearFocus();
        inputEditText.setVisibility(View.GONE);
        viewEditText.setVisibility(View.VISIBLE);
        viewEditText.setText(q);
        performSearch();
    }

    public void searchWithText(String text) {
        if (this.inputEditText == null) return;
        // An empty or null text only focuses the input and raises the keyboard, without searching.
        if (text == null || text.length() == 0) {
            inputEditText.requestFocus();
            showKeyboard();
            return;
        }
        hideKeyboard();
        inputEditText.clearFocus();
        inputEditText.setVisibility(View.GONE);
        viewEditText.setVisibility(View.VISIBLE);
        viewEditText.setText(text);
        searchText = text;
        performSearch();
    }

    public void focusInput() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
            showKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume restores the last search, so returning to the screen later keeps
        // what the user was viewing.
        if (firstResume) {
            restoreLastSearch();
        }
        firstResume = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is skipped when already registered, because onStart can run several times
        // before onDestroy and EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public void stopSpeaking() {
        sentenceAdapter.stopSpeaking();
    }

    public void selectAll() {
        sentenceAdapter.checkAll();
        sentenceAdapter.notifyDataSetChanged();
    }

    public boolean hasSelectedItems() {
        return sentenceAdapter.hasChecked();
    }

    public void starSelected() {
        // The checked rows are saved as a batch; the STARRED_SENT event posted afterwards also
        // reaches this fragment's own onMessageEvent.
        boolean[] checks = sentenceAdapter.getCheckedStates();
        List<SearchResult> checkedSentences = new ArrayList<>();
        // Check states are indexed like sentences, so both must describe the same list. Null
        // entries, and sentences past the check states, are skipped.
        for (int i = 0; i < sentences.size() && i < checks.length; i++) {
            SearchResult sr = sentences.get(i);
            if (sr == null) continue;
            if (checks[i]) {
                checkedSentences.add(sentences.get(i));
            }
        }
        if (checkedSentences.size() > 0) {
            WordStore.getInstance().saveWords(checkedSentences);
        }
        clearSelection();
        EventBus.getDefault().post(new MessageEvent("STARRED_SENT"));
        AdManager.getInstance().onActionTick(getActivity());

        DictBoxApp.logAppEvent("starred_sentence");
        DictBoxApp.logAnalyticsValue("starred_sentence", 1.0);

    }

    public void shareSelected() {
        boolean[] checks = sentenceAdapter.getCheckedStates();
        StringBuilder s = new StringBuilder();
        // Share text format: "•  word" on one line, then one "◦   " line for each div.sent element
        // in the definition's HTML. Sentences past the check states are never checked.
        for (int i = 0; i < sentences.size() && i < checks.length; i++) {
            if (checks[i]) {
                SearchResult object = sentences.get(i);
                s.append("•  " + object.word);
                s.append("\n");
                Document document = Jsoup.parse(object.definition);
                // Only text inside div elements of class sent is shared; other definition markup
                // is dropped.
                for (Element sent : document.select("div.sent")) {
                    s.append("◦   " + sent.text());
                    s.append("\n");
                }
            }
        }
        String shareText = s.toString().trim();
        // Nothing is shared when no row was checked or the host is gone, but the selection is
        // cleared either way.
        if (shareText.length() > 0 && listener != null) {
            listener.onShareText(shareText);
        }
        //clear selection
        clearSelection();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_google_voice: {
                if (listener != null) {
                    listener.onVoiceRequested();
                }
                break;
            }

            case R.id.btn_history: {
                if (listener != null) {
                    listener.onHistoryRequested();
                }
                break;
            }
            case R.id.btn_clear_text: {
                // Setting null clears the field; the resulting empty text does not trigger a
                // search in afterTextChanged.
                inputEditText.setText(null);
                inputEditText.setVisibility(View.VISIBLE);
                inputEditText.requestFocus();
                viewEditText.setVisibility(View.GONE);
                showKeyboard();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement OnFragmentListener, so the callbacks below
        // can rely on it while attached.
        if (context instanceof OnFragmentListener) {
            listener = (OnFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentListener");
        }
    }

    private void setupVoiceLongClick() {
        googleVoiceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLanguageDialog();
                return true;
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        // Runs on the main thread; starring redraws adapter position 1, and removing ads redraws
        // positions 1 and 2.
        if(event.type.equals("STARRED_SENT")){
            sentenceAdapter.notifyItemChanged(1);
        }
        else if (event.type.equals("REMOVE_ADS")){
            sentenceAdapter.notifyItemChanged(1);
            sentenceAdapter.notifyItemChanged(2);
        }
    }

    /**
     * Callbacks the host activity provides; setStarredState takes whether the starred indicator is
     * visible and whether the change counts as an action.
     */
    public interface OnFragmentListener {

        void onCopyText(String text);

        void onShareText(String text);

        void onWordMeaningRequested(String word);

        void onVoiceRequested();

        void setStarredState(boolean visible, boolean countAction);

        void showSentenceDetail(StoredSentence storedSentence);

        void onSpeakRequested(String text, String language);

        void onHistoryRequested();

        void onSpeakNow(String text, String language);
    }

}
