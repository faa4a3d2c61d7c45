/*
 * Robolectric tests of the main screen's Find tab against the shipped dictionaries: launch waits
 * for the app's fetch task, type sets the input and waits until the list holds the expected row
 * count, and list lays the RecyclerView out so each row has a view holder to read. Input also
 * arrives as a shared intent, a voice result or a History pick through startedForResult and
 * receiveResult, and online lookups go to a local HttpServer named by a system property.
 * Connectivity and text-to-speech are set through Robolectric shadows before the launch that needs
 * them.
 */
package com.dalvifen.dictbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.WordStore;

import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.fragment.HomeFragment;
import com.dalvifen.dictbox.fragment.StarredSentenceFragment;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import translate.offline.sentence.ar.R;

/**
 * The main screen's Find tab as the app joins it: the shipped dictionaries hold "water" in 13
 * sentences (10 first, 3 more after), and the en_ar dictionary has its meaning; ar_en and
 * sents_ar_en serve Arabic input.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSentenceActivityTest {

    /**
     * Rows for "water": 13 sentences plus 5 fixed rows, that is the meaning at 0, the online row
     * at 1, the upgrade row and a header, the sentences at 4 to 16, and the footer at 17.
     */
    private static final int WATER_ROWS = 13 + 5;

    private static MainSentenceActivity launch(Intent intent) throws InterruptedException {
        MainSentenceActivity activity = Robolectric.buildActivity(MainSentenceActivity.class, intent).setup().get();
        // Each test goes on only after the app's fetchTask is cleared, the same condition
        // AppStartTest polls for.
        waitFor(() -> DictBoxApp.getInstance().fetchTask == null);
        return activity;
    }

    private static MainSentenceActivity launch() throws InterruptedException {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms (about 5 s), idling the main looper each round so results
        // posted from background threads reach the UI; a condition still false after that fails
        // the assertion.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network is done before launch in each offline test, so the screen
        // starts without a connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static HomeFragment home(MainSentenceActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        // Fails the test if no Find tab fragment is attached.
        throw new AssertionError("no Find tab");
    }

    private static RecyclerView list(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // A height of 40000 pixels lets all 18 rows of "water" (and the 20 of the Arabic query) be
        // laid out at once, so any position has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    /** Types into the Find tab's input and waits for all the rows of "water". */
    private static RecyclerView type(MainSentenceActivity activity, String text) throws InterruptedException {
        return type(activity, text, WATER_ROWS);
    }

    private static RecyclerView type(MainSentenceActivity activity, String text, int rows) throws InterruptedException {
        ((TextView) home(activity).getView().findViewById(R.id.edittext_input)).setText(text);
        // Advances the looper clock by 500 ms so work that the text change schedules with a delay
        // runs before the wait on the row count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return awaitRows(activity, rows);
    }

    private static RecyclerView awaitRows(MainSentenceActivity activity) throws InterruptedException {
        return awaitRows(activity, WATER_ROWS);
    }

    private static RecyclerView awaitRows(MainSentenceActivity activity, int rows) throws InterruptedException {
        // The adapter is fetched once and polled; the list is laid out again afterwards so the new
        // rows have view holders.
        RecyclerView.Adapter<?> adapter = list(home(activity)).getAdapter();
        waitFor(() -> adapter.getItemCount() == rows);
        return list(home(activity));
    }

    /** A loopback server in place of the online translation host: it keeps each query and answers trans. */
    private static HttpServer translationServer(List<String> requests, String trans) throws IOException {
        // Port 0 lets the system pick a free port, which is then written into
        // androidnetworking.host.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getQuery());
            // The body is a JSON object whose sentences array holds one entry carrying trans;
            // trans is inserted without escaping, so it must not contain quotes.
            byte[] body = ("{\"sentences\":[{\"trans\":\"" + trans + "\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("androidnetworking.host", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The intent that the activity started for a result with this action or class name. */
    private static Intent startedForResult(Activity activity, String actionOrClass) {
        ShadowActivity.IntentForResult started;
        // Each call drains the started-for-result queue up to the match, so intents passed over
        // are consumed and a later call only sees later starts.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            // Matches an implicit intent by its action, or an explicit one by its component's
            // class name.
            if (actionOrClass.equals(intent.getAction()) || intent.getComponent() != null
                    && actionOrClass.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + actionOrClass);
    }

    @Test
    public void typingShowsSentenceRowsWithTranslationsAndSavesTheSearch() throws InterruptedException {
        MainSentenceActivity activity = launch();
        RecyclerView list = type(activity, "water");

        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.layout_content).getVisibility());
        List<String> rows = new ArrayList<>();
        // Positions 4 to 16 are the 13 sentence rows; 0 to 3 and the footer at 17 are skipped. The
        // order of the sentences is not fixed, so they are looked up by text.
        for (int position = 4; position < WATER_ROWS - 1; position++) {
            rows.add(text(row(list, position), R.id.textview_from));
        }
        assertTrue(rows.contains("\u2022  Fish live in water."));
        assertTrue(rows.contains("\u2022  Water boils at one hundred degrees."));
        int fish = 4 + rows.indexOf("\u2022  Fish live in water.");
        assertEquals("\u25E6   تعيش الأسماك في الماء.", text(row(list, fish), R.id.textview_to_1));
        Spanned from = (Spanned) ((TextView) row(list, fish).findViewById(R.id.textview_from)).getText();
        // Exactly one bold span, and it covers the lower-case "water" inside "Fish live in
        // water.".
        StyleSpan[] bold = from.getSpans(0, from.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("water", from.subSequence(from.getSpanStart(bold[0]), from.getSpanEnd(bold[0])).toString());

        // Another second of looper time passes before the history is read; after it exactly one
        // search, "water", is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, WordStore.getInstance().getWords().size());
        assertEquals("water", WordStore.getInstance().getWords().get(0).getWord());
    }

    @Test
    public void theOnlineRowShowsTheServersTranslation() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = translationServer(requests, "ماء");
        try {
            MainSentenceActivity activity = launch();
            type(activity, "water");
            // The online row is at 1; its translation comes from the server after the rows appear,
            // so the test polls for it.
            waitFor(() -> text(row(list(home(activity)), 1), R.id.textview_to).equals("ماء"));

            View online = row(list(home(activity)), 1);
            assertEquals("water", text(online, R.id.textview_from));
            assertEquals("English to Arabic online translation", text(online, R.id.btn_info));
            // The last recorded query must carry en as source, ar as target and the typed word.
            assertTrue(requests.get(requests.size() - 1).contains("sl=en&tl=ar&tbb=1&q=water"));
        } finally {
            // Clearing the property and stopping the server keep later tests from reaching this
            // port.
            System.clearProperty("androidnetworking.host");
            server.stop(0);
        }
    }

    @Test
    public void arabicInputGoesArabicToEnglishWithArabicSentences() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = translationServer(requests, "water");
        try {
            MainSentenceActivity activity = launch();
            // ماء: its meaning, the online and upgrade rows, a header, 15 sentences and the footer.
            RecyclerView list = type(activity, "ماء", 15 + 5);
            assertEquals("water", text(row(list, 0), R.id.textview_meaning));
            // Arabic input brings Arabic sentences with English translations, the reverse of the
            // "water" rows.
            assertEquals("\u2022  هل لي بكوب ماء؟", text(row(list, 4), R.id.textview_from));
            assertEquals("\u25E6   Can I have a glass of water?", text(row(list, 4), R.id.textview_to_1));

            waitFor(() -> text(row(list(home(activity)), 1), R.id.textview_to).equals("water"));
            assertEquals("Arabic to English online translation",
                    text(row(list(home(activity)), 1), R.id.btn_info));
            assertTrue(requests.get(requests.size() - 1).contains("sl=ar&tl=en&tbb=1&q=ماء"));
        } finally {
            System.clearProperty("androidnetworking.host");
            server.stop(0);
        }
    }

    @Test
    public void offlineTheOnlineRowAsksAUserWhoIsNotPremiumToUpgrade() throws InterruptedException {
        // Offline before the launch, row 1 shows the upgrade layout and hides the translation
        // content.
        goOffline();
        MainSentenceActivity activity = launch();
        View online = row(type(activity, "water"), 1);

        assertEquals(View.GONE, online.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.VISIBLE, online.findViewById(R.id.layout_upgrade).getVisibility());
        assertEquals("English to Arabic online translation", text(online, R.id.textview_info));
    }

    @Test
    public void checkedRowsStarredAfterYesAreInTheStarredTab() throws InterruptedException {
        MainSentenceActivity activity = launch();
        RecyclerView list = type(activity, "water");
        String first = text(row(list, 4), R.id.textview_from);
        String second = text(row(list, 5), R.id.textview_from);
        // Checking two rows brings up the action bar; starring needs Yes in the dialog, after
        // which the bar hides.
        row(list, 4).findViewById(R.id.btn_check).performClick();
        row(list, 5).findViewById(R.id.btn_check).performClick();
        View actionBar = activity.findViewById(R.id.layout_action);
        assertEquals(View.VISIBLE, actionBar.getVisibility());

        actionBar.findViewById(R.id.btn_star).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, actionBar.getVisibility());

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment starredTab = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StarredSentenceFragment) {
                starredTab = fragment;
            }
        }
        RecyclerView starred = list(starredTab);
        assertEquals(2, starred.getAdapter().getItemCount());
        List<String> starredRows = List.of(text(row(starred, 0), R.id.textview_from),
                text(row(starred, 1), R.id.textview_from));
        assertTrue(starredRows.containsAll(List.of(first, second)));
    }

    @Test
    public void whileRowsAreCheckedATapTogglesAndBackOnlyClearsTheSelection() throws InterruptedException {
        MainSentenceActivity activity = launch();
        RecyclerView list = type(activity, "water");
        row(list, 4).findViewById(R.id.btn_check).performClick();
        // While a row is checked, tapping another row's body adds it to the selection and shows
        // its overlay instead of opening SentDetailDialog.
        row(list, 5).performClick();
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.view_overlay).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SentDetailDialog"));

        // Back with a selection clears it and hides the action bar but leaves the activity open.
        activity.onBackPressed();
        assertFalse(home(activity).hasSelectedItems());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_action).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDetailDialogsStarTogglesTheStore() throws InterruptedException {
        MainSentenceActivity activity = launch();
        View sentence = row(type(activity, "water"), 4);
        // substring(3) drops the row's bullet and its two spaces, leaving the bare sentence that
        // the dialog shows and the store keeps.
        String text = text(sentence, R.id.textview_from).substring(3);
        sentence.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SentDetailDialog");
        assertEquals(text, text(detail.getView(), R.id.textview_from));
        View star = detail.getView().findViewById(R.id.btn_star);
        // The first tap stores the sentence as a recent word and the second removes it again: 1,
        // then 0.
        star.performClick();
        assertEquals(1, WordStore.getInstance().getRecentWords().size());
        assertEquals(text, WordStore.getInstance().getRecentWords().get(0).getText());
        star.performClick();
        assertEquals(0, WordStore.getInstance().getRecentWords().size());
    }

    @Test
    public void sharedTextIsSearched() throws InterruptedException {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "water");
        MainSentenceActivity activity = launch(share);
        // As with typing, 500 ms of looper time pass before the wait for the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        awaitRows(activity);
        assertEquals("water", text(home(activity).getView(), R.id.edittext_view));
    }

    @Test
    public void speakingOfflineReachesTextToSpeech() throws InterruptedException {
        goOffline();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        MainSentenceActivity activity = launch();
        // The activity asks for a TTS data check on launch; answering CHECK_VOICE_DATA_PASS, with
        // English made available, lets it set up speech while offline.
        Intent check = startedForResult(activity, TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());

        View sentence = row(type(activity, "water"), 4);
        sentence.findViewById(R.id.btn_speak_from).performClick();
        // The spoken text is the sentence without its 3-character bullet prefix.
        assertEquals(text(sentence, R.id.textview_from).substring(3),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void aVoiceResultIsSearched() throws InterruptedException {
        MainSentenceActivity activity = launch();
        home(activity).getView().findViewById(R.id.btn_google_voice).performClick();
        Intent voice = startedForResult(activity, RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Two recognizer matches are returned; the input must end up as "water", the first of
        // them.
        ArrayList<String> matches = new ArrayList<>(List.of("water", "waiter"));
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));

        awaitRows(activity);
        assertEquals("water", text(home(activity).getView(), R.id.edittext_view));
    }

    @Test
    public void historysPickIsSearched() throws InterruptedException {
        MainSentenceActivity activity = launch();
        home(activity).getView().findViewById(R.id.btn_history).performClick();
        Intent history = startedForResult(activity, HistorySentActivity.class.getName());
        // History hands back its pick under the same Word_Selected extra that HistorySentActivity
        // sets on a tap.
        shadowOf(activity).receiveResult(history, Activity.RESULT_OK, new Intent().putExtra("Word_Selected", "water"));

        awaitRows(activity);
        assertEquals("water", text(home(activity).getView(), R.id.edittext_view));
    }
}
