/*
 * Opens a named word list under the wordlists folder, records its language pair, and always
 * reports itself hidden.
 */
package app.dictionary;

import com.dalvifen.dictbox.DictBoxApp;

/**
 * A list of words of one language, kept as a StarDict dictionary under wordlists/ in the app's
 * files; lookup skips it, since its entries are words rather than meanings. Hidden, as it is
 * not a dictionary that a user sees, so countVisible does not count it.
 */
public class WordListDict extends DictBase {

  public WordListDict(String sourceLang, String targetLang, String name) {
    super(DictBoxApp.getFilesDirPath() + "/wordlists/" + name, true);
    this.sourceLang = sourceLang;
    this.targetLang = targetLang;
    // The file name becomes the display name only when the dictionary data holds none.
    if (getName() == null) setName(name);
  }

  @Override
  public boolean isHidden() {
    return true;
  }
}
