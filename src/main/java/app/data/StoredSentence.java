/*
 * Realm row for a starred sentence, read through getters whose names differ from the fields:
 * getText returns word, getHtml meaning and isPlainText isOnline. Each new object gets a random id
 * and the current time, and selected is transient list state that is never persisted.
 */
package app.data;

import io.realm.RealmObject;

import java.util.Date;
import java.util.UUID;

/**
 * A starred sentence: the word or sentence, its meaning (HTML from a dictionary, or plain text
 * from an online translation), the two languages and when it was starred.
 */
public class StoredSentence extends RealmObject {

    /**
     * A fresh random UUID string on every construction, so starring the same word twice yields two
     * distinct ids.
     */
    private String id = UUID.randomUUID().toString();
    private String word;
    private String meaning;
    private String fromLang;
    private String toLang;
    private boolean isOnline;
    private Date createdAt = new Date();

    /** Whether the row is ticked in a list; not stored. */
    private transient boolean selected;

    public StoredSentence() {
    }

    public StoredSentence(String word, String meaning, String fromLang, String toLang, boolean isOnline) {
        this.word = word;
        this.meaning = meaning;
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.isOnline = isOnline;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return word;
    }

    public String getHtml() {
        return meaning;
    }

    public String getFromLanguage() {
        return fromLang;
    }

    public String getToLanguage() {
        return toLang;
    }

    /** An online translation is plain text; a dictionary meaning is HTML. */
    public boolean isPlainText() {
        return isOnline;
    }

    /**
     * Replaces the construction-time stamp set by the field initializer.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
