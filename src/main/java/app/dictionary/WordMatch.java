package app.dictionary;

/**
 * equals and hashCode use the exact text, but compareTo ignores case, so two matches that differ
 * only in case are unequal yet compare as 0.
 */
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
  public int compareTo(WordMatch object2) {
    return word.compareToIgnoreCase(object2.word);
  }

  @Override
  public boolean equals(Object o) {
    WordMatch obj2 = (WordMatch)o;
    return this.word.equals(obj2.word);
  }

  @Override
  public int hashCode() {
    return word.hashCode();
  }
}
