package app.core;

import app.data.SearchHistoryItem;
import app.data.StoredSentence;
import app.dictionary.SearchResult;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton helper for all Realm read/write operations on {@link StoredSentence}
 * and {@link SearchHistoryItem}.
 * <p>
 * Every public method opens a short-lived {@link Realm} instance and closes it
 * before returning.
 */
public class WordStore {

    private static WordStore instance;

    private WordStore() {
    }

    /**
     * Returns the process-wide singleton. Thread-safe via synchronization.
     */
    public static synchronized WordStore getInstance() {
        // Created lazily inside the synchronized method, so concurrent first calls still get one
        // instance.
        if (instance == null) {
            instance = new WordStore();
        }
        return instance;
    }

    // ── History CRUD ─────────────────────────────────────────────────────────

    /**
     * Deletes all search-history entries from the local database.
     */
    public void clearHistory() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults historyList = realm.where(SearchHistoryItem.class).findAll();
        if (historyList != null) {
            // Writes happen between beginTransaction and commitTransaction(); close() always comes
            // after it.
            realm.beginTransaction();
            historyList.deleteAllFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    // ── Stored-word CRUD ─────────────────────────────────────────────────────

    /**
     * Deletes the supplied stored-sentence entries from the local database.
     *
     * @param selectedWords list of entries to remove
     */
    public void deleteWords(List<StoredSentence> selectedWords) {
        Realm realm = Realm.getDefaultInstance();
        // Only the ids are read from the passed items, and the rows are looked up again in this
        // instance. An empty list gives an empty id array.
        String[] ids = new String[selectedWords.size()];
        int index = 0;
        for (StoredSentence sentence : selectedWords) {
            ids[index] = sentence.getId();
            index++;
        }
        RealmResults dbList = realm.where(StoredSentence.class).in("id", ids).findAll();
        realm.beginTransaction();
        dbList.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns all search-history entries, most recent first.
     *
     * @return ordered list of {@link SearchHistoryItem}
     */
    public List<SearchHistoryItem> getWords() {
        Realm realm = Realm.getDefaultInstance();
        List<SearchHistoryItem> words = realm.copyFromRealm(realm.where(SearchHistoryItem.class)
                .sort("createdAt", Sort.DESCENDING)
                .findAll());
        realm.close();
        return words;
    }

    /**
     * Returns the most recently searched term, or {@code null} if history is empty.
     *
     * @return latest {@link SearchHistoryItem}, or {@code null}
     */
    public SearchHistoryItem getLatestWord() {
        Realm realm = Realm.getDefaultInstance();
        // The first row of the descending sort is the newest; findFirst() yields null when history
        // is empty.
        SearchHistoryItem latest = realm.where(SearchHistoryItem.class).sort("createdAt", Sort.DESCENDING).findFirst();
        SearchHistoryItem copy = null;
        if (latest != null) {
            // copyFromRealm is applied before close(), and the item is returned only after the
            // instance is closed.
            copy = realm.copyFromRealm(latest);
        }
        realm.close();
        return copy;
    }

    /**
     * Returns all stored-sentence entries, most recent first.
     *
     * @return ordered list of {@link StoredSentence}
     */
    public List<StoredSentence> getRecentWords() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults dbList = realm.where(StoredSentence.class)
                .sort("createdAt", Sort.DESCENDING)
                .findAll();
        // Starts empty, so a null query result returns an empty list rather than null.
        List<StoredSentence> words = new ArrayList<>();
        if (dbList != null) {
            words = realm.copyFromRealm(dbList);
        }
        realm.close();
        return words;
    }

    /**
     * Adds a single search term to the history database.
     *
     * @param word the search term to record
     */
    public void addWord(String word) {
        // Inserts a new row on every call without looking for an existing one, unlike toggleWord.
        SearchHistoryItem item = new SearchHistoryItem(word);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(item);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns {@code true} if a {@link StoredSentence} with the given word,
     * meaning, and online-flag already exists in the database.
     *
     * @param word     the word
     * @param meaning  its meaning
     * @param isOnline the online flag of the entry
     * @return {@code true} if a matching entry exists
     */
    public boolean hasWord(final String word, final String meaning, final boolean isOnline) {
        Realm realm = Realm.getDefaultInstance();
        // All three fields must match; a row that differs only in isOnline does not count.
        StoredSentence match = realm.where(StoredSentence.class)
                .beginGroup()
                .equalTo("word", word)
                .and()
                .equalTo("meaning", meaning)
                .and()
                .equalTo("isOnline", isOnline)
                .endGroup()
                .findFirst();
        realm.close();
        return match != null;
    }

    /**
     * Persists a list of {@link SearchResult} items into the stored-sentence
     * database, or updates their {@code createdAt} timestamp if they already exist.
     *
     * @param wordList list of search results to save
     */
    public void saveWords(List<SearchResult> wordList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Walks the list from last to first, so the first item is handled last; all items share
        // one transaction.
        for (int i = wordList.size() - 1; i >= 0; i--) {
            SearchResult result = wordList.get(i);
            StoredSentence stored = realm.where(StoredSentence.class)
                    .beginGroup()
                    .equalTo("word", result.word)
                    .and()
                    .equalTo("meaning", result.definition)
                    .equalTo("isOnline", Boolean.FALSE)
                    .endGroup()
                    .findFirst();
            // With no matching offline row, a new row with isOnline false is inserted; otherwise
            // only the existing row's createdAt moves to now.
            if (stored == null) {
                realm.copyToRealm(new StoredSentence(result.word, result.definition, result.dict.sourceLang, result.dict.targetLang, false));
            } else {
                stored.setCreatedAt(new Date());
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Inserts a new entry when no matching one exists; otherwise calls
     * {@code deleteFromRealm()} on the existing entry inside a transaction.
     *
     * @param word      the word
     * @param meaning   its meaning
     * @param fromLang  language of the word, stored with a new entry
     * @param toLang    language of the meaning, stored with a new entry
     * @param isOnline  the online flag of the entry
     * @return {@code true} if a new entry was inserted; {@code false} if existing
     */
    public boolean toggleWord(final String word,
                              final String meaning,
                              final String fromLang,
                              final String toLang,
                              final boolean isOnline) {

        Realm realm = Realm.getDefaultInstance();
        // The lookup runs before any transaction; a transaction opens only after the branch is
        // chosen.
        RealmObject existing = realm.where(StoredSentence.class)
                .beginGroup()
                .equalTo("word", word)
                .and()
                .equalTo("meaning", meaning)
                .and()
                .equalTo("isOnline", isOnline)
                .endGroup()
                .findFirst();
        boolean insert = false;
        if (existing != null) {
            realm.beginTransaction();
            existing.deleteFromRealm();
            realm.commitTransaction();
        } else {
            StoredSentence sentence = new StoredSentence(word, meaning, fromLang, toLang, isOnline);
            realm.beginTransaction();
            realm.copyToRealm(sentence);
            realm.commitTransaction();
            insert = true;
        }
        realm.close();
        return insert;
    }
}
