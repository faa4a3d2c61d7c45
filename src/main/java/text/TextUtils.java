/*
 * Character tests build up to word splitting: isLetter defines letters and isWordChar adds
 * apostrophes. splitWords cuts runs of word characters and trims each with cleanWord, and
 * cleanPhrase, toPlainText and extractWord are built on it. stripAccents maps one char to one
 * char, so an offset found in its result still indexes the input.
 */
package text;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Word and phrase handling for searching and highlighting. A word is a run of letters, digits,
 * combining marks and apostrophes that starts and ends with a letter or digit.
 */
public class TextUtils {

  /**
   * True for a character that belongs to a word, so a match next to it is not at a word's edge.
   */
  public static boolean isWordChar(char c) {
    return isLetter(c) || c == '\'' || c == '\u2019';
  }

  static boolean isLetter(char c) {
    // Non-spacing marks count, so combining accents do not split a word.
    return Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK;
  }

  // Neither a letter nor a digit.
  public static boolean isSymbol(char c) {
    return !isLetter(c);
  }

  /**
   * The words of text in order, without empty ones. Example: "Hello, world!" gives
   * ["Hello", "world"].
   */
  public static List<String> splitWords(String text) {
    List<String> words = new ArrayList<>();
    int start = -1;
    // Runs one step past the end with inWord false, so a word that reaches the end of text is
    // still closed and added.
    for (int i = 0; i <= text.length(); i++) {
      boolean inWord = i < text.length() && isWordChar(text.charAt(i));
      if (inWord && start < 0) {
        start = i;
      } else if (!inWord && start >= 0) {
        // cleanWord strips apostrophes at the edges, so "'tis" gives "tis" and a lone "'" gives
        // nothing.
        String word = cleanWord(text.substring(start, i));
        if (!word.isEmpty()) words.add(word);
        start = -1;
      }
    }
    return words;
  }

  /**
   * The parts of text between punctuation marks, trimmed, without empty ones. Example:
   * "black cat, white dog." gives ["black cat", "white dog"].
   */
  public static List<String> splitPhrases(String text) {
    List<String> phrases = new ArrayList<>();
    // The Arabic comma, semicolon and question mark are split points too; spaces and hyphens are
    // not, so a phrase keeps its words.
    for (String phrase : text.split("[.,;:!?()\\[\\]\"\u060C\u061B\u061F]+")) {
      phrase = phrase.trim();
      if (!phrase.isEmpty()) phrases.add(phrase);
    }
    return phrases;
  }

  /**
   * Keeps only the words of phrase, one space apart, so that it can stand in a regular
   * expression. Example: " (black)  cat?" gives "black cat".
   */
  public static String cleanPhrase(String phrase) {
    StringBuilder sb = new StringBuilder();
    for (String word : splitWords(phrase)) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(word);
    }
    return sb.toString();
  }

  /**
   * The words of text without accents, one space apart; empty when text has no word.
   */
  public static String toPlainText(String text) {
    return cleanPhrase(stripAccents(text));
  }

  /**
   * Removes accents character by character, so the result keeps every offset of text. Example:
   * "Café" gives "Cafe".
   */
  public static String stripAccents(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // These letters have no canonical decomposition, so NFD would leave them as they are; they
      // are mapped by hand.
      if (c == '\u0111') {
        c = 'd';
      } else if (c == '\u0110') {
        c = 'D';
      } else {
        String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        // A char is replaced by its base only when everything after the base is a combining mark;
        // one that decomposes otherwise, or not at all, is kept.
        if (decomposed.length() > 1
            && decomposed.substring(1).replaceAll("\\p{M}", "").isEmpty()) {
          c = decomposed.charAt(0);
        }
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * The word around offset (or just before it, when offset is at its end); empty when none.
   * Example: wordAt("Hello world", 8) gives "world".
   */
  public static String wordAt(String text, int offset) {
    offset = Math.max(0, Math.min(offset, text.length()));
    // An offset just past a word, e.g. 5 in "Hello world", steps back one place, so the word
    // before the space, "Hello", is found.
    if ((offset == text.length() || !isWordChar(text.charAt(offset)))
        && offset > 0 && isWordChar(text.charAt(offset - 1))) {
      offset--;
    }
    if (offset == text.length() || !isWordChar(text.charAt(offset))) return "";
    int start = offset;
    while (start > 0 && isWordChar(text.charAt(start - 1))) start--;
    int end = offset;
    while (end < text.length() && isWordChar(text.charAt(end))) end++;
    return text.substring(start, end);
  }

  /**
   * Drops what is not a letter or digit from both ends. Example: "“Hello,”" gives "Hello".
   */
  public static String cleanWord(String word) {
    int start = 0;
    int end = word.length();
    while (start < end && !isLetter(word.charAt(start))) start++;
    while (end > start && !isLetter(word.charAt(end - 1))) end--;
    return word.substring(start, end);
  }

  /**
   * The first word of text, or empty when it has none.
   */
  public static String extractWord(String text) {
    List<String> words = splitWords(text);
    return words.isEmpty() ? "" : words.get(0);
  }
}
