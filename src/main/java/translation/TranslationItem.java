/*
 * Immutable value holding a source text, its translation and both language values; the constructor
 * sets each once and the getters only read them.
 */
package translation;

/**
 * One translation of a text: the text and its translation, with their languages.
 */
public class TranslationItem {

    private final String sourceText;
    private final String translatedText;
    private final String sourceLanguage;
    private final String targetLanguage;

    /**
     * Stores the four values as given; nothing is checked, so null or empty strings pass through.
     */
    public TranslationItem(String sourceText, String translatedText, String sourceLanguage, String targetLanguage) {
        this.sourceText = sourceText;
        this.translatedText = translatedText;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }
}
