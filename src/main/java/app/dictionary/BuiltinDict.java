package app.dictionary;

import com.googlecode.toolkits.stardict.Location;

/**
 * Always hidden, so searchAll and countVisible skip it, and getOrder gives it base 50.
 */
public class BuiltinDict extends DictBase {

  @Override
  public boolean isHidden() {
    return true;
  }

  // no index is loaded for this dict
  @Override
  public void loadIndex() {

  }

  @Override
  public String readDefinition(int wordId, Location wordLocation) {
    return null;
  }

}
