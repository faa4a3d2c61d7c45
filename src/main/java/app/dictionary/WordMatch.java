/*
 * Holds one sentence or word found in a dict, together with a score and display fields that the
 * search code sets. equals and hashCode use only the text and are case-sensitive, while compareTo
 * ignores case.
 */
package app.dictionary;

public class WordMatch implements Comparable<WordMatch> {
  public String word;
  public DictBase dict;
  public boolean highlighted = false;
  public String note = "";
  public int score = 0;
  public boolean marked = false;

  public WordMatch(String originWord, DictBase dict) {
    this.word = originWord;
    this.dict = dict;
  }

  @Override
  public int compareTo(WordMatch other) {
    return word.compareToIgnoreCase(other.word);
  }

  @Override
  public boolean equals(Object o) {
    WordMatch other = (WordMatch)o;
    return this.word.equals(other.word);
  }

  @Override
  public int hashCode() {
    return word.hashCode();
  }
}
