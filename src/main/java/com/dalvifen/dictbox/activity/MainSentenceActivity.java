/*
 * Runs the three-tab sentence screen (find, starred, settings) and turns the callbacks its
 * fragments raise into clipboard, share, speech input, text-to-speech, dialogs and other
 * activities. onCreate sets things up in a fixed order: dictionary check, TTS start, pager before
 * tabs, then any shared-text intent, ads and billing observation. Fragments are reached by index
 * through pagerAdapter.getItem and cast: 0 is Home, 1 is Starred, 2 is Settings. The selected tab
 * position decides which fragment an action-bar button or back press acts on. The tts field is set
 * here or after the voice-data check result, and onInit clears it on error. Request codes 0, 1 and
 * 2 keep apart the TTS check, voice input and history results.
 */
package com.dalvifen.dictbox.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dictionary.AppConfig;
import app.dictionary.DictManager;
import app.dictionary.DisplayUtils;
import app.dictionary.ProgressListener;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.billing.BillingClientLifecycle;
import com.dalvifen.dictbox.fragment.HomeFragment;
import com.dalvifen.dictbox.fragment.SentDetailDialog;
import com.dalvifen.dictbox.fragment.SettingsFragment;
import com.dalvifen.dictbox.fragment.StarredSentenceFragment;
import com.dalvifen.dictbox.helper.AppOpenManager;
import com.dalvifen.dictbox.view.CustomViewPager;

import app.core.AdManager;
import app.core.AdsPolicy;
import app.core.AnalyticsHelper;
import app.core.DialogHelper;
import app.core.Prefs;
import app.core.SelectedWord;

import helpers.RewardHelper;
import text.TextUtils;

import adapter.MainPagerAdapter;
import app.data.StoredSentence;
import keyboard.KeyboardCallback;
import keyboard.KeyboardVisibility;

import java.util.ArrayList;
import java.util.Locale;

import translate.offline.sentence.ar.R;

/**
 * Main activity:
 * Layout: Tabs + ViewPager + action bar
 */
public class MainSentenceActivity extends BaseSentActivity
        implements TextToSpeech.OnInitListener, ProgressListener, HomeFragment.OnFragmentListener {

    // Tab resources
    private final int[] tabIcons = {
            R.drawable.ic_tab_find,
            R.drawable.ic_tab_starred,
            R.drawable.ic_tab_settings
    };
    /**
     * Parallel to tabIcons: index i gives the title and icon of tab i in setupTabs, so both arrays
     * need at least as many entries as the pager has pages (three).
     */
    private final String[] tabTitles = {"Find & Translate", "Starred", "Settings"};

    // UI
    @BindView(R.id.tab_layout) TabLayout tabLayout;
    /**
     * setupPager turns swiping off on this pager through setPagingEnabled(false), so pages change
     * through tab selection.
     */
    @BindView(R.id.view_pager) CustomViewPager viewPager;
    /**
     * Selection action bar. setStarredState shows it, and it is hidden again after share, star,
     * done, delete or a back press that clears a selection.
     */
    @BindView(R.id.layout_action) LinearLayout actionLayout;
    /**
     * Visible only while tab 0 is selected; onTabSelected switches it against deleteButton.
     */
    @BindView(R.id.btn_star) ImageButton starButton;
    /**
     * Visible on every tab except 0, the opposite of starButton.
     */
    @BindView(R.id.btn_delete) ImageButton deleteButton;

    // Billing
    private BillingClientLifecycle billingLifecycle;

    // Pager adapter
    private MainPagerAdapter pagerAdapter;

    // TTS + helpers
    private TextToSpeech tts;
    private AppOpenManager appOpenManager;
    /**
     * Shared by onFinish, onProgress, onExtractFinished and onDestroy. onProgress reuses it while
     * it is still showing.
     */
    private ProgressDialog progressDialog;


    // --------------------------------------------------------
    // ------------------ TEXT TO SPEECH ----------------------
    // --------------------------------------------------------

    private void showInstallTtsDialog() {
        // Shown when setLanguage reports missing voice data. OK starts the platform installer, and
        // Cancel has a null listener, so it only dismisses.
        String title = getString(R.string.title_install_speech);
        String message = getString(R.string.message_install_speech);
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started with startActivity, not startActivityForResult, so no result
                        // comes back to onActivityResult.
                        Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // --------------------------------------------------------
    // ---------------- ACTION HOOKS --------------------------
    // --------------------------------------------------------

    private void copyToClipboard(String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // "Copied Text" is the clip's label. Only the text itself is what gets pasted.
        ClipData clipData = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clipData);

        Toast.makeText(this, "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
    }


    private void openWordMeaning(String text) {
        // extractWord narrows the text to one word. An empty result opens nothing.
        String word = TextUtils.extractWord(text);

        if (word.length() > 0) {
            Intent wordIntent = new Intent(this, WordMeaningActivity.class);
            // "Word_Selected" is the same key that case 2 of onActivityResult reads back from the
            // history screen.
            wordIntent.putExtra("Word_Selected", word);
            startActivity(wordIntent);
        }
    }

    // --------------------------------------------------------
    // ------------------ INTENT HANDLER ----------------------
    // --------------------------------------------------------

    private void handleIncomingIntent() {
        // Called from onCreate and from onNewIntent after setIntent, so a share that arrives while
        // the activity already exists is handled too.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // The type must be exactly "text/plain". The null checks come first so that action.equals
        // cannot run on null.
        if (action != null && type != null && action.equals(Intent.ACTION_SEND) && "text/plain".equals(type)) {
            handleSharedText(intent);
        }
    }

    private void handleSharedText(Intent intent) {
        // Null when the share carries no text extra. In that case nothing happens and the tab
        // stays as it is.
        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);

        if (text != null) {
            // Switch to Home tab
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) tab.select();

            // The search runs 500 ms after tab 0 is selected, posted on this thread's Handler, not
            // in the same pass as the tab switch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((HomeFragment) pagerAdapter.getItem(0)).searchFromHistory(text);
                }
            }, 500);
        }
    }

    // --------------------------------------------------------
    // ------------------ DICTIONARY --------------------------
    // --------------------------------------------------------

    private void prepareDictionary() {
        // Writes the setup flag only when no value is stored, so an existing value is not
        // overwritten.
        if (!DictBoxApp.getPreferences().has(AppConfig.SETUP_DONE_KEY)) {
            DictBoxApp.putPreference(AppConfig.SETUP_DONE_KEY, true);
        }

        // An extraction task is still pending in the application. The dialog is shown first, then
        // this activity becomes the task's listener, so onProgress and onExtractFinished arrive
        // here.
        if (DictBoxApp.getInstance().fetchTask != null) {
            onFinish();
            DictBoxApp.getInstance().fetchTask.listener = this;
        }
    }

    // --------------------------------------------------------
    // ------------------ BILLING -----------------------------
    // --------------------------------------------------------

    private void onPremiumChanged(Boolean enabled) {
        // Only true acts. onPremiumVerified then checks AdsPolicy again before clearing anything,
        // and false does nothing.
        if (enabled) {
            onPremiumVerified();
        }
    }

    /**
     * Stops speech on tab 0 or tab 1. The Settings tab is left alone.
     * Called before or after a speak request.
     */
    private void stopSpeakingOnCurrentTab() {
        // Both casts depend on the adapter order Home, Starred. On tab 2 (Settings) neither
        // fragment is told to stop.
        HomeFragment homeFragment = (HomeFragment) pagerAdapter.getItem(0);
        StarredSentenceFragment starredFragment = (StarredSentenceFragment) pagerAdapter.getItem(1);
        int currentTabPosition = tabLayout.getSelectedTabPosition();

        if (currentTabPosition == 0) {
            homeFragment.stopSpeaking();
        } else if (currentTabPosition == 1) {
            starredFragment.stopSpeaking();
        }
    }

    // --------------------------------------------------------
    // ------------------ TTS (SPEAK) -------------------------
    // --------------------------------------------------------

    private void speakInLanguage(String words, String langId) {
        // Returns silently while no engine exists (before the check result, or after onInit
        // failed) or when no language id is given.
        if (tts == null || langId.equals("")) {
            return;
        }

        // The id is used as a language code, for example "en" gives Locale("en").
        Locale locale = new Locale(langId);
        int result = tts.setLanguage(locale);

        // setLanguage's result picks the branch. Missing data asks to install voices, unsupported
        // shows a toast, and any other result speaks.
        if (result == TextToSpeech.LANG_MISSING_DATA) {
            showInstallTtsDialog();
        } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
            // Only "en" is named "English". Every other id is shown with the app's single
            // language_name string.
            String language = langId.equals("en")
                    ? "English"
                    : getResources().getString(R.string.language_name);

            Toast.makeText(this,
                    String.format(getResources().getString(R.string.tts_this_language_not_found), language),
                    Toast.LENGTH_LONG).show();
        } else {
            // QUEUE_FLUSH drops anything still queued or speaking, so a new request replaces the
            // current utterance.
            tts.speak(words, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * With allow set, the Google engine is bound directly when its package is installed.
     * Otherwise, on non-HTC devices, a voice-data check is started and onActivityResult case 0
     * creates the engine on a pass. On HTC devices without that package no engine is created.
     */
    private void initTextToSpeech(boolean allow) {

        if (allow) {
            try {
                // Both branches sit in a try, so a failure to bind or launch is printed and tts
                // keeps its previous value.
                if (DictBoxApp.isPackageInstalled("com.google.android.tts", this)) {
                    tts = new TextToSpeech(this, this, "com.google.android.tts");
                } else if (!Build.MANUFACTURER.toLowerCase().contains("htc")) {

                    try {
                        Intent checkIntent = new Intent();
                        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                        // Request code 0 is matched by case 0 in onActivityResult.
                        startActivityForResult(checkIntent, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared even when allow is false. onResume re-initialises TTS only while this flag is
        // true.
        DictBoxApp.getInstance().started = false;
    }

    // --------------------------------------------------------
    // ------------------- UI SETUP ---------------------------
    // --------------------------------------------------------

    private void setupTabs() {
        // Creates one tab per adapter page, so setupPager must have set the adapter before this
        // runs.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // Inflated without a parent; setCustomView later attaches it to tab i.
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_item_layout, null);
            ImageView icon = tabView.findViewById(R.id.tab_icon);
            TextView textView = tabView.findViewById(R.id.tab_text);

            textView.setText(tabTitles[i]);

            // Tab 0 is the initially selected page, so its view starts in the selected colour.
            // Later colour changes come only from the listener below.
            if (i == 0) {
                // Active selected tab
                textView.setTextColor(getResources().getColor(R.color.tab_selected));
                icon.setImageResource(tabIcons[i]);
                // MULTIPLY tints the icon with the colour, keeping its transparent areas clear.
                icon.setColorFilter(getResources().getColor(R.color.tab_selected), PorterDuff.Mode.MULTIPLY);
            } else {
                // Inactive tab
                textView.setTextColor(getResources().getColor(R.color.tab_normal));
                icon.setImageResource(tabIcons[i]);
                icon.setColorFilter(getResources().getColor(R.color.tab_normal), PorterDuff.Mode.MULTIPLY);
            }

            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        // Recolours tab views on selection changes. Reselecting a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Assumes every tab has the custom view set above. A tab without one would give
                // null here.
                View view = tab.getCustomView();
                ImageView icon = view.findViewById(R.id.tab_icon);
                TextView textView = view.findViewById(R.id.tab_text);

                textView.setTextColor(getResources().getColor(R.color.tab_selected));
                icon.setColorFilter(getResources().getColor(R.color.tab_selected), PorterDuff.Mode.MULTIPLY);

                // Action button visibility
                if (tabLayout.getSelectedTabPosition() == 0) {
                    starButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    starButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                ImageView icon = tabView.findViewById(R.id.tab_icon);
                TextView textView = tabView.findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.tab_normal));
                icon.setColorFilter(getResources().getColor(R.color.tab_normal), PorterDuff.Mode.MULTIPLY);
            }
        });
    }

    private void setupPager() {
        // Must match the three entries of tabIcons and tabTitles and the fixed getItem indexes 0
        // to 2.
        int tabCount = 3;

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabCount);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every page retained while another is shown.
        viewPager.setOffscreenPageLimit(tabCount);
        viewPager.setPagingEnabled(false);
    }

    // --------------------------------------------------------
    // ------------------- OTHER HELPERS ----------------------
    // --------------------------------------------------------

    private void shareText(String sharedText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
        // Wraps the send intent in a chooser titled "Share using".
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    private void observeBilling() {
        // Observed with this activity as lifecycle owner, so updates reach onPremiumChanged only
        // while the activity is active.
        billingLifecycle.getAdsEnabledLiveData().observe(this,
                enabled -> onPremiumChanged(enabled));
    }

    // --------------------------------------------------------
    // ------------------ SPEAK REQUEST -----------------------
    // --------------------------------------------------------

    private void speakWhenReady(final String words, final String language) {

        // Offline, speech on the tab stops and the text is spoken at once. Online, words and
        // language go to RewardHelper, and speech on the tab stops here once the speech ends.
        if (!DisplayUtils.isNetworkAvailable()) {
            stopSpeakingOnCurrentTab();
            speakInLanguage(words, language);
            return;
        }

        // The text and language go to RewardHelper, and onDone stops speech on the current tab
        // afterwards.
        RewardHelper.speak(this, language, words, new RewardHelper.RewardCallback() {
            @Override
            public void onDone() {
                stopSpeakingOnCurrentTab();
            }
        });
    }

    // --------------------------------------------------------
    // -------------- PREMIUM -> ADS CLEAR --------------------
    // --------------------------------------------------------

    private void onPremiumVerified() {
        // Acts only once the user is premium. It clears ads and hides the premium block on the
        // Settings page (index 2).
        if (AdsPolicy.getInstance().isPremium()) {
            clearAds();
            // Index 2 is the Settings page, cast without a check.
            SettingsFragment settings = (SettingsFragment) pagerAdapter.getItem(2);
            settings.hidePremiumLayout();
        }
    }

    // --------------------------------------------------------
    // ------------- FRAGMENT LISTENER IMPLEMENTED ------------
    // --------------------------------------------------------

    @Override
    public void onCopyText(String text) {
        // Fragment callbacks from here to onWordMeaningRequested are passed straight to the
        // private helpers above.
        copyToClipboard(text);
    }

    @Override
    public void onShareText(String sharedText) {
        shareText(sharedText);
    }

    @Override
    public void onWordMeaningRequested(String word) {
        openWordMeaning(word);
    }

    @Override
    public void setStarredState(boolean visible, boolean countAction) {
        // visible controls the action bar. countAction separately reports an action tick to
        // AdManager.
        actionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (countAction) {
            // Only requests with countAction set are reported to AdManager as one user action.
            AdManager.getInstance().onActionTick(MainSentenceActivity.this);
        }
    }

    @Override
    public void showSentenceDetail(StoredSentence item) {
        // The item reaches SentDetailDialog through SelectedWord, set just before the dialog is
        // created, not as an argument.
        SelectedWord.clearWord();
        SelectedWord.setWord(item);

        // Any exception while creating or showing the dialog is printed, and no dialog appears.
        try {
            FragmentManager fm = getSupportFragmentManager();
            SentDetailDialog detailDialog = new SentDetailDialog();
            // This activity is the dialog's listener, so its speak and copy callbacks come back
            // here.
            detailDialog.setListener(this);
            detailDialog.show(fm, "SentDetailDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeakRequested(String words, String languageId) {
        // Goes through the connectivity check in speakWhenReady. onSpeakNow skips it.
        speakWhenReady(words, languageId);
    }

    @Override
    public void onHistoryRequested() {
        Intent i = new Intent(MainSentenceActivity.this, HistorySentActivity.class);
        // Request code 2. Case 2 in onActivityResult takes the chosen word from the result.
        startActivityForResult(i, 2);
    }

    // --------------------------------------------------------
    // ----------------- PROGRESS LISTENER --------------------
    // --------------------------------------------------------

    @Override
    public void onProgress(int percentage) {
        // No dialog is created for an activity that is finishing.
        if (!isFinishing()) {
            // A new dialog is made only when none exists or the last one was dismissed. The title
            // then gets the percent, for example 42 gives the extracting text followed by " 42%".
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(
                        this,
                        getString(R.string.text_extracting),
                        getString(R.string.text_extract_first_time)
                );
            }

            progressDialog.setTitle(getString(R.string.text_extracting) + " " + percentage + "%");
            progressDialog.setMessage(getString(R.string.text_extract_first_time));
        }
    }

    // --------------------------------------------------------
    // --------------------- ACTIVITY RESULT ------------------
    // --------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code picks the case: 0 is the TTS data check, 1 is speech recognition, 2 is
        // history.
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            // Result of CHECK_TTS_DATA. Any other result than a pass leaves tts unchanged.
            case 0:
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    try {
                        if (DictBoxApp.isPackageInstalled("com.google.android.tts", this)) {
                            // A pass prefers the Google engine package when installed and
                            // otherwise uses the default engine. A constructor failure leaves tts
                            // null.
                            tts = new TextToSpeech(this, this, "com.google.android.tts");
                        } else {
                            tts = new TextToSpeech(this, this);
                        }
                    } catch (Exception e) {
                        tts = null;
                    }
                }
                break;

            case 1:
                // text stays null when recognition is cancelled or returns no matches. Even then
                // searchWithText is called with null.
                String text = null;
                if (resultCode == RESULT_OK && intent != null) {
                    ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0) {
                        // The first match is taken, which RecognizerIntent orders as the most
                        // confident result.
                        text = matches.get(0);
                    }
                }
                ((HomeFragment) pagerAdapter.getItem(0)).searchWithText(text);
                break;

            case 2:
                // A cancelled history screen or missing data changes nothing on Home.
                if (resultCode == RESULT_OK && intent != null) {
                    String wordSelected = intent.getStringExtra("Word_Selected");
                    ((HomeFragment) pagerAdapter.getItem(0)).showSearch(wordSelected);
                }
                break;
        }
    }

    // --------------------------------------------------------
    // --------------------- BACK HANDLING --------------------
    // --------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Back first clears a selection, on tab 0 or tab 1, when items are selected. Only an
        // unconsumed back press leaves the screen.
        HomeFragment homeFragment = (HomeFragment) pagerAdapter.getItem(0);
        StarredSentenceFragment starredFragment = (StarredSentenceFragment) pagerAdapter.getItem(1);
        int currentTabPosition = tabLayout.getSelectedTabPosition();

        // Set when back only cleared a selection, so the screen stays open.
        boolean handled = false;

        if (currentTabPosition == 0) {
            if (homeFragment.hasSelectedItems()) {
                homeFragment.clearSelection();
                actionLayout.setVisibility(View.GONE);
                handled = true;
            }
        } else if (currentTabPosition == 1) {
            if (starredFragment.hasSelectedItems()) {
                starredFragment.clearSelection();
                actionLayout.setVisibility(View.GONE);
                handled = true;
            }
        }

        // When not handled, an exit dialog is shown if a native ad is ready. Otherwise the default
        // back action runs at once.
        if (!handled && AdManager.getInstance().isNativeAdReady()) {
            DialogHelper.getInstance().showExitDialog(this, new DialogHelper.DialogListener() {
                @Override
                public void onPositive() {
                    // The qualified super call runs the superclass back action, not this override,
                    // so the selection checks are not repeated.
                    MainSentenceActivity.super.onBackPressed();
                }

                @Override
                public void onNegative() {

                }
            });
        } else if (!handled) {
            super.onBackPressed();
        }
    }

    // --------------------------------------------------------
    // -------------------- HISTORY ACTION BAR ----------------
    // --------------------------------------------------------

    public void onClick(View view) {
        // Both fragments are fetched up front because the dialog listeners below use them later.
        HomeFragment homeFragment = (HomeFragment) pagerAdapter.getItem(0);
        StarredSentenceFragment starredFragment = (StarredSentenceFragment) pagerAdapter.getItem(1);
        int currentTabPosition = tabLayout.getSelectedTabPosition();

        switch (view.getId()) {

            // Tab 0 acts on Home. Any other position, including 2, acts on Starred.
            case R.id.btn_select_all:
                if (currentTabPosition == 0) {
                    homeFragment.selectAll();
                } else {
                    starredFragment.selectAll();
                }
                break;

            case R.id.btn_share:
                if (currentTabPosition == 0) {
                    homeFragment.shareSelected();
                } else {
                    starredFragment.shareSelected();
                }
                // The action bar is hidden right after sharing, and there is no confirmation.
                actionLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_star:
                // Starring is only on Home, and the bar hides only after the user confirms.
                if (currentTabPosition == 0) {
                    DialogHelper.getInstance().showMessageDialog(this,
                            null,
                            "Star Selected Items",
                            "Yes",
                            getString(R.string.cancel),
                            new DialogHelper.DialogListener() {
                                @Override
                                public void onPositive() {
                                    homeFragment.starSelected();
                                    actionLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                }
                break;

            case R.id.btn_done:
                if (currentTabPosition == 0) {
                    homeFragment.clearSelection();
                } else {
                    starredFragment.clearSelection();
                }
                actionLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_delete:
                // Delete is only on Starred and is confirmed first. Cancel leaves the selection
                // and bar as they are.
                if (currentTabPosition == 1) {
                    DialogHelper.getInstance().showMessageDialog(this,
                            null,
                            "Delete Selected Items",
                            "Yes",
                            getString(R.string.cancel),
                            new DialogHelper.DialogListener() {
                                @Override
                                public void onPositive() {
                                    starredFragment.removeSelected();
                                    actionLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                }
                break;
        }
    }

    // --------------------------------------------------------
    // ------------------------ ON CREATE ---------------------
    // --------------------------------------------------------

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that it applies to the views inflated later.
        setTheme(R.style.AppThemeToolBar);

        super.onCreate(savedInstanceState);

        // Runs before prepareDictionary, which reads the application's fetchTask.
        DictBoxApp.getInstance().checkAndFetch();

        setContentView(R.layout.activity_main_sentence);
        // Fills the @BindView fields. It must follow setContentView, and every later step uses
        // those views.
        ButterKnife.bind(this);

        MobileAds.initialize(this.getApplicationContext());
        AdManager.init(this.getApplicationContext());
        appOpenManager = new AppOpenManager(DictBoxApp.getInstance());

        AnalyticsHelper.AnalyticsHolder.init(getApplicationContext());
        billingLifecycle = ((DictBoxApp) getApplication()).getBillingLifecycle();

        // prepareDictionary can show a progress dialog, and setupPager must come before setupTabs
        // and handleIncomingIntent, which use the adapter and tabs.
        prepareDictionary();
        initTextToSpeech(true);
        setupPager();
        setupTabs();
        handleIncomingIntent();
        maybeShowAds();
        observeBilling();

        // Hide the tabs while the soft keyboard is shown
        KeyboardVisibility.observe(this, new KeyboardCallback() {
            @Override
            public void onVisibilityChanged(boolean isKeyboardVisible) {
                // The tab bar is hidden while the soft keyboard is visible and restored when it
                // closes.
                if (isKeyboardVisible) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // --------------------------------------------------------
    // ------------------ LIFECYCLE ---------------------------
    // --------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the engine's connection to the TTS service.
        if (tts != null) tts.shutdown();

        // Dismissing a showing dialog here avoids leaking its window after the activity is
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onInit(int status) {
        try {
            // On success the language defaults to US English until speakInLanguage sets a language
            // per request. On ERROR tts is nulled, so later speak requests return early.
            if (status == TextToSpeech.SUCCESS && tts != null) {
                tts.setLanguage(Locale.US);
            } else if (status == TextToSpeech.ERROR) {
                tts = null;
            }
        } catch (Exception e) {
            tts = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in handleIncomingIntent sees the new share.
        setIntent(intent);
        handleIncomingIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tts != null) {
            // Speech from both the local engine and RewardHelper stops while the screen is not in
            // the foreground.
            tts.stop();
        }
        RewardHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-creates TTS only while the application's started flag is set. initTextToSpeech clears
        // it again.
        if (DictBoxApp.getInstance().started) {
            initTextToSpeech(true);
        }
    }

    // --------------------------------------------------------
    // -------------- OTHER CALLBACKS -------------------------
    // --------------------------------------------------------

    @Override
    public void onSpeakNow(String word, String languageId) {
        // Speaks at once, without the connectivity or reward path used by onSpeakRequested.
        speakInLanguage(word, languageId);
    }

    @Override
    public void onExtractFinished() {
        // After extraction the dictionaries are reordered and reloaded, and preferences are saved.
        // fetchTask is then cleared, so a later prepareDictionary does not reattach.
        DictManager.getInstance().resetOrder();
        DictManager.getInstance().reloadDicts();
        DictBoxApp.savePreferences();
        DictBoxApp.getInstance().fetchTask = null;

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Home's input is focused 300 ms later, after the progress dialog has been dismissed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeFragment homeFragment = (HomeFragment) pagerAdapter.getItem(0);
                homeFragment.focusInput();
            }
        }, 300L);
    }

    @Override
    public void onFinish() {
        // Always shows a new dialog and overwrites the field, without checking for one already
        // showing.
        progressDialog = ProgressDialog.show(
                this,
                getString(R.string.text_extracting),
                getString(R.string.text_extract_first_time)
        );
    }

    @Override
    public void onVoiceRequested() {

        // Voice input needs a network connection. Offline it only shows a toast.
        if (DisplayUtils.isNetworkAvailable()) {
            try {
                String inputlanguage = Prefs.getInstance().getInputLanguage();
                Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // The language comes from the stored input-language preference. Request code 1.
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, inputlanguage);
                // Request code 1. Case 1 in onActivityResult passes the first match to Home.
                startActivityForResult(speechIntent, 1);

                Toast.makeText(this, getResources().getString(R.string.guide_long_click_voice), Toast.LENGTH_SHORT)
                        .show();

            } catch (Exception e) {
                // Any exception, such as having no recognizer activity to start, gives this
                // message and no result.
                Toast.makeText(this, "Sorry! Your device's not support speech recognition", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
