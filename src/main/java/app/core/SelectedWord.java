package app.core;

import app.data.StoredSentence;

/**
 * Static holder for the word currently selected by the user, so another
 * screen can read it.
 */
public class SelectedWord {

    /** The word currently selected by the user. */
    private static StoredSentence word;

    /**
     * Returns the currently selected {@link StoredSentence}.
     *
     * @return the selected word, or {@code null} if none is set
     */
    public static StoredSentence getWord() {
        return word;
    }

    /**
     * Clears the stored selection.
     */
    public static void clearWord() {
        word = null;
    }

    /**
     * Sets the word that the user has selected.
     *
     * @param selected the {@link StoredSentence} to make available
     */
    public static void setWord(StoredSentence selected) {
        // Holds the passed reference in a static field until clearWord or the next setWord;
        // nothing synchronizes reads and writes.
        word = selected;
    }
}
