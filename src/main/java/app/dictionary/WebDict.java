/*
 * A dictionary with no data: lookup returns an HTML link to an image search for the word.
 */
package app.dictionary;

import android.text.TextUtils;

import com.dalvifen.dictbox.DictBoxApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Looks words up on the web: its definition of a word is a link to an image search for it. It
 * has no files; its path only keys its order and disabled settings.
 */
public class WebDict extends DictBase {

  public WebDict() {
    super(DictBoxApp.getFilesDirPath() + "/web/images", false);
    setName("Image Search");
    localizeNames();
  }

  @Override
  public String lookup(String word) {
    // Encoded twice over: URL-encoded in the query and HTML-escaped in the link text, so a&b gives
    // q=a%26b and text a&amp;b.
    try {
      return String.format("<a href=\"https://www.google.com/search?tbm=isch&q=%s\">%s</a>",
          URLEncoder.encode(word, "UTF-8"), TextUtils.htmlEncode(word));
    } catch (UnsupportedEncodingException e) {
      // Java requires every platform to support UTF-8, so this branch is not reached in practice.
      return null;
    }
  }
}
