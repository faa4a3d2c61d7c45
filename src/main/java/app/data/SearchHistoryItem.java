/*
 * Realm row for one history search: the text plus a timestamp.
 */
package app.data;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One searched text of the history, with the time it was searched.
 */
public class SearchHistoryItem extends RealmObject {

    private String word;
    /**
     * Set at construction; neither constructor changes it.
     */
    private Date createdAt = new Date();

    public SearchHistoryItem() {
    }

    public SearchHistoryItem(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
