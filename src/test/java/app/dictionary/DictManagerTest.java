/*
 * Installs the shipped dictionaries before each test. Tests write extra StarDict files with
 * writeDict, reload DictManager, and check lookups, searches, ordering, disabling and language
 * detection. Two helpers read results: dict finds a loaded dictionary by path suffix, and words
 * keeps the text of each match. The first-run test instead starts MainSentenceActivity, waits for
 * the app's fetch task and reads the progress dialog it leaves behind.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.activity.MainSentenceActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import translate.offline.sentence.ar.R;

/**
 * The dictionaries as the first run installs them from the shipped dicts.zip, searched as the
 * Find tab searches them.
 */
@RunWith(RobolectricTestRunner.class)
public class DictManagerTest {

    private final List<Integer> progress = new ArrayList<>();
    private DictManager manager;

    @Before
    public void installShippedDictionaries() {
        // Collects every progress value reported during the install; one test checks that the last
        // one is 100.
        DictManager.installFromAssets(RuntimeEnvironment.getApplication(), progress::add, true);
        manager = DictManager.getInstance();
    }

    /** Writes a StarDict dictionary (.ifo, .idx, .dict) of word, definition pairs at base. */
    private static void writeDict(String base, String ifoKeys, String... pairs) throws IOException {
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        ByteArrayOutputStream dict = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(idx);
        for (int i = 0; i < pairs.length; i += 2) {
            // Each .idx entry is the UTF-8 word, a zero byte, then the definition's offset and
            // length in .dict as big-endian 32-bit ints. Example: the pair "zebra", "zebra" gives
            // an index entry of "zebra", 0, offset 0 and length 5, and a five-byte .dict.
            byte[] definition = pairs[i + 1].getBytes(StandardCharsets.UTF_8);
            out.write(pairs[i].getBytes(StandardCharsets.UTF_8));
            out.write(0);
            out.writeInt(dict.size());
            out.writeInt(definition.length);
            dict.write(definition);
        }
        new File(base).getParentFile().mkdirs();
        // sametypesequence=h marks every definition as HTML; ifoKeys are appended as extra lines,
        // such as sourcelang, targetlang or order.
        Files.write(new File(base + ".ifo").toPath(), ("StarDict's dict ifo file\nversion=2.4.2\n"
                + "bookname=test\nsametypesequence=h\n" + ifoKeys).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(base + ".idx").toPath(), idx.toByteArray());
        Files.write(new File(base + ".dict").toPath(), dict.toByteArray());
    }

    /**
     * Returns the first loaded dictionary whose path ends with pathEnd, and fails the test when
     * none does.
     */
    private DictBase dict(String pathEnd) {
        for (DictBase dict : manager.getDicts()) {
            if (dict.getPath().endsWith(pathEnd)) return dict;
        }
        throw new AssertionError("no dictionary at " + pathEnd);
    }

    private static List<String> words(List<WordMatch> matches) {
        List<String> words = new ArrayList<>();
        for (WordMatch match : matches) {
            words.add(match.word);
        }
        return words;
    }

    @Test
    public void firstRunShowsProgressThenReloadsTheDictionaries() throws InterruptedException {
        // The files are in place, but the app loaded its dictionaries before they were there.
        assertNull(manager.lookup("water"));
        startAndAwaitFetch();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog's final title shows 100%, and the dialog is closed by the time the fetch task
        // clears.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_extracting) + " 100%",
                shadowOf(dialog).getTitle().toString());
        assertFalse(dialog.isShowing());
        assertEquals("<div>ماء</div>", manager.lookup("water").definition);

        // Installed dictionaries lost, the fetched flag kept: the next start installs them again.
        FileUtils.deleteQuietly(new File(DictManager.predictsDir(true)));
        manager.reloadDicts();
        assertNull(manager.lookup("water"));
        startAndAwaitFetch();
        assertEquals("<div>ماء</div>", manager.lookup("water").definition);
    }

    private static void startAndAwaitFetch() throws InterruptedException {
        Robolectric.buildActivity(MainSentenceActivity.class).setup();
        // Waits up to five seconds, 100 ms apart, for the app's fetchTask to clear, idling the
        // main looper each time; a timeout does not fail here, the asserts that follow do.
        for (int i = 0; i < 50 && DictBoxApp.getInstance().fetchTask != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void installThenSearchAsTheFindTabDoes() throws IOException {
        writeDict(DictBoxApp.getFilesDirPath() + "/wordlists/y", "", "zebra", "zebra");
        manager.reloadDicts();
        // The last progress value recorded, through the install in the @Before method, is 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        // More sentences hold "water" than the first page of ten; equal scores put shorter first.
        List<WordMatch> water = manager.searchWords("water");
        assertEquals(13, water.size());
        assertEquals("The water is cold.", water.get(0).word);
        // A whole word scores above a part of a word; a matching phrase adds to its sentence.
        assertEquals(Arrays.asList("We eat dinner together.", "The weather is nice today."),
                words(manager.searchWords("eat")));
        assertEquals(Arrays.asList("A black cat crossed the road.", "The cat is sleeping on the bed."),
                words(manager.searchWords("black cat")));

        // Leading and trailing spaces do not stop the sentence from matching, and the result
        // carries its dictionary's source and target languages.
        SearchResult sentence = manager.searchSentence(" The water is cold. ");
        assertEquals("<div class=\"sent\">الماء بارد.</div>", sentence.definition);
        assertEquals("en", sentence.dict.sourceLang);
        assertEquals("ar", sentence.dict.targetLang);

        assertEquals("<div>ماء</div>", manager.lookup("water").definition);
        // lookup leaves out the sentence dictionaries and the word list.
        assertNull(manager.lookup("The water is cold."));
        assertNull(manager.lookup("zebra"));
    }

    @Test
    public void orderComesFromLanguagesAndOffsetUnlessSaved() throws IOException {
        // ar_en_extra is an Arabic-to-English extra dictionary with an explicit order key; en_en
        // has none.
        writeDict(DictManager.extraDictsDir(true) + "/ar_en_extra/ar_en_extra",
                "sourcelang=ar\ntargetlang=en\norder=2\n", "ماء", "water");
        writeDict(DictManager.extraDictsDir(true) + "/en_en/en_en",
                "sourcelang=en\ntargetlang=en\n", "water", "water");
        manager.reloadDicts();
        DictBase arEn = dict("/ar_en_extra");

        assertEquals(-1, manager.getOrder(manager.notesDict));
        assertEquals(3, manager.getOrder(dict("/en_ar")));
        assertEquals(6, manager.getOrder(arEn));
        assertEquals(10, manager.getOrder(manager.extraDict));
        assertEquals(20, manager.getOrder(dict("/en_en")));

        arEn.saveOrder(0);
        assertEquals(0, arEn.getOrder());
        // A saved order of 0 replaces the computed 6 and moves ar_en_extra to index 1 of
        // sortDicts; saving null removes that override.
        assertSame(arEn, manager.sortDicts().get(1));
        arEn.saveOrder(null);
        assertEquals(6, arEn.getOrder());
    }

    @Test
    public void disabledDictionaryIsSkipped() {
        manager.reloadDicts();
        // Disabling is a saved boolean setting keyed by disabledKey of the dictionary's path; with
        // both shipped English–Arabic dictionaries off, lookup, word search and sentence search
        // all come back empty or null.
        DictBoxApp.saveSetting(manager.disabledKey(dict("/en_ar").getPath()), true);
        DictBoxApp.saveSetting(manager.disabledKey(dict("/sents_en_ar").getPath()), true);

        assertNull(manager.lookup("water"));
        assertTrue(manager.searchWords("water").isEmpty());
        assertNull(manager.searchSentence("The water is cold."));
    }

    @Test
    public void bestMatchMustBeatRatioTimesTheRunnerUp() throws IOException {
        writeDict(DictManager.extraDictsDir(true) + "/ar_en_extra/ar_en_extra",
                "sourcelang=ar\ntargetlang=en\n", "ماء", "water");
        manager.reloadDicts();
        List<String> languages = Arrays.asList("en", "ar");

        // The best language's score must exceed ratio times the runner-up's: for "water house
        // ماء", en beats ar by more than 1.5 times but not by more than 2 times.
        assertEquals("en", manager.findBestMatch("water house", languages, 1.5f));
        assertEquals("en", manager.findBestMatch("water house ماء", languages, 1.5f));
        assertNull(manager.findBestMatch("water house ماء", languages, 2));
        // A tie goes to the later name, and passes only a ratio below 1.
        assertEquals("ar", manager.findBestMatch("water ماء", languages, 0));
        assertNull(manager.findBestMatch("water ماء", languages, 1));
    }
}
