package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.SearchHistoryItem;
import app.data.StoredSentence;
import app.dictionary.DictBase;
import app.dictionary.SearchResult;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void starThenUnstarOneSentence() {
        assertTrue(store.upsertWord("hello", "marhaban", "en", "ar", true));
        assertTrue(store.hasWord("hello", "marhaban", true));
        assertFalse(store.hasWord("hello", "marhaban", false));

        assertFalse(store.upsertWord("hello", "marhaban", "en", "ar", true));
        assertFalse(store.hasWord("hello", "marhaban", true));
        assertTrue(store.getRecentWords().isEmpty());
    }

    @Test
    public void saveWordsInsertsNewOfflineRowsAndRefreshesExistingOnes() throws Exception {
        store.upsertWord("b", "<div>B</div>", "en", "ar", true);
        tick();
        store.saveWords(Arrays.asList(result("a", "<div>A</div>"), result("b", "<div>B</div>")));
        tick();
        store.saveWords(Collections.singletonList(result("b", "<div>B</div>")));

        List<StoredSentence> recent = store.getRecentWords();
        // The online "b" is not an offline match, so the first save inserted an offline "b" too.
        assertEquals(Arrays.asList("b", "a", "b"), texts(recent));
        assertFalse(recent.get(0).isPlainText());
        assertTrue(recent.get(2).isPlainText());
    }

    @Test
    public void historyIsNewestFirst() throws Exception {
        assertNull(store.getLatestWord());
        store.addWord("first");
        tick();
        store.addWord("second");

        List<SearchHistoryItem> words = store.getWords();
        assertEquals(2, words.size());
        assertEquals("second", words.get(0).getWord());
        assertEquals("first", words.get(1).getWord());
        assertEquals("second", store.getLatestWord().getWord());
    }

    @Test
    public void deleteWordsRemovesOnlyTheGivenIds() throws Exception {
        store.upsertWord("keep", "k", "en", "ar", true);
        tick();
        store.upsertWord("drop", "d", "en", "ar", true);
        StoredSentence drop = store.getRecentWords().get(0);

        store.deleteWords(Collections.singletonList(drop));
        store.deleteWords(new ArrayList<StoredSentence>());

        assertEquals(Collections.singletonList("keep"), texts(store.getRecentWords()));
    }

    @Test
    public void clearHistoryRemovesEveryEntryButNoSentence() {
        store.addWord("one");
        store.addWord("two");
        store.upsertWord("hello", "marhaban", "en", "ar", true);

        store.clearHistory();

        assertTrue(store.getWords().isEmpty());
        assertNull(store.getLatestWord());
        assertEquals(1, store.getRecentWords().size());
    }

    @Test
    public void storedRowsAreReadBackWhenTheStoreIsOpenedAgain() {
        store.upsertWord("hello", "marhaban", "en", "ar", true);
        store.addWord("hello");

        // A restart: the store reads its file in the app's files folder again.
        Realm.init(RuntimeEnvironment.getApplication());

        assertTrue(store.hasWord("hello", "marhaban", true));
        StoredSentence s = store.getRecentWords().get(0);
        assertEquals("en", s.getFromLanguage());
        assertEquals("ar", s.getToLanguage());
        assertEquals("hello", store.getLatestWord().getWord());
    }
}
