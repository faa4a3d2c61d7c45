/*
 * Works on the shared WordStore singleton, building SearchResult rows with an empty DictBase and
 * comparing the stored texts in the order getRecentWords returns them. Short sleeps between writes
 * keep the createdAt values apart, so the expected newest-first order is fixed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.StoredSentence;
import app.dictionary.DictBase;
import app.dictionary.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store as the app sets it up at start (DictBoxApp.initRealm): starred sentences and search
 * history.
 */
@RunWith(RobolectricTestRunner.class)
public class WordStoreTest {

    private final WordStore store = WordStore.getInstance();

    private static SearchResult result(String word, String definition) {
        SearchResult r = new SearchResult();
        r.word = word;
        r.definition = definition;
        r.dict = new DictBase();
        return r;
    }

    private static List<String> texts(List<StoredSentence> sentences) {
        List<String> texts = new ArrayList<>();
        for (StoredSentence s : sentences) {
            texts.add(s.getText());
        }
        return texts;
    }

    /** Moves the clock on, so that the next row gets a later createdAt. */
    private static void tick() throws InterruptedException {
        Thread.sleep(5);
    }

    @Test
    public void saveWordsInsertsNewOfflineRowsAndRefreshesExistingOnes() throws Exception {
        // The store starts empty, so getLatestWord returns null.
        assertNull(store.getLatestWord());
        store.toggleWord("b", "<div>B</div>", "en", "ar", true);
        // The online row of a text is not its offline row.
        assertTrue(store.hasWord("b", "<div>B</div>", true));
        assertFalse(store.hasWord("b", "<div>B</div>", false));
        tick();
        store.saveWords(Arrays.asList(result("a", "<div>A</div>"), result("b", "<div>B</div>")));
        tick();
        // Saving "b" again updates the existing offline row instead of adding one, so there are
        // three rows, not four, and that "b" moves to the front.
        store.saveWords(Collections.singletonList(result("b", "<div>B</div>")));

        List<StoredSentence> recent = store.getRecentWords();
        // The online "b" is not an offline match, so the first save inserted an offline "b" too.
        assertEquals(Arrays.asList("b", "a", "b"), texts(recent));
        // Index 0 is the refreshed offline "b"; index 2 is the older toggled one.
        assertFalse(recent.get(0).isPlainText());
        assertTrue(recent.get(2).isPlainText());

        // Clearing the history keeps the stored sentences.
        store.addWord("b");
        store.clearHistory();
        assertTrue(store.getWords().isEmpty());
        assertEquals(3, store.getRecentWords().size());
    }
}
