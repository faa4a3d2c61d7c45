/*
 * One hit: the dict that answered, the query text, and its HTML.
 */
package app.dictionary;

public class SearchResult {
  public DictBase dict;
  public String definition, word;
}
