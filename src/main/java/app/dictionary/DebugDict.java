/*
 * A DictBase that DictManager.createDict builds for any path containing "dbgdict".
 */
package app.dictionary;

public class DebugDict extends DictBase {

  public DebugDict(String path, boolean forceRebuild) {
    super(path, forceRebuild);
  }
}
