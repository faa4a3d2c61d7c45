/*
 * A dictionary of sentences. Its lookup lists up to six stored sentences that contain the word as
 * a whole token. Each sentence is followed by its own entry, with input elements removed and list
 * items colored green, all inside a bullet-list template.
 */
package app.dictionary;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SentenceDict extends DictBase  {

  public SentenceDict(String path, boolean forceRebuild) {
    super(path, forceRebuild);
  }

  /**
   * Removes every input element and sets each li's style to color:#006400, replacing any earlier
   * style. Only the body's inner HTML is returned.
   */
  public String cleanHtml(String html) {
    Document doc = Jsoup.parse(html);
    for (Element element : doc.select("input")) {
      element.remove();
    }
    for (Element element : doc.select("li")) {
      element.attr("style","color:#006400");
    }
    return doc.body().html();
  }

  @Override
  public String lookup(String word) {
    String result = "";
    int count = 0;
    String htmlTemplate = "<ul><li>•&nbsp; %s %s </li></ul>";
    for (String sentence : super.findWords(word, true)) {
      // Matches the word as a whole token in any case; the word is quoted, so its regex symbols
      // match literally.
      String regEx = String.format(".*\\b%s\\b.*", Pattern.quote(word.toLowerCase()));
      try {
        if (sentence.toLowerCase().matches(regEx) || sentence.equalsIgnoreCase(word)) {
          String sentenceHtml = super.lookup(sentence);
          if (sentenceHtml != null) {
            sentenceHtml = cleanHtml(sentenceHtml);
            result += String.format(htmlTemplate, sentence, sentenceHtml);
            // Only sentences that had an entry count toward the limit of six.
            if(++count >= 6) break;
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // An empty result becomes null, which DictManager treats as no hit.
    return result.length() == 0 ? null : result;
  }
}
