/*
 * Constants for the dictionary engine: the log tag, the web-dictionary switch and shared
 * preference keys.
 */
package app.dictionary;

/**
 * Fixed settings of the dictionary engine and the preference keys it shares with the app.
 */
public class AppConfig {
  /**
   * Log tag used by the dictionary code, for example DictZipImporter.
   */
  public static final String logTag = "DictBox";

  // The web dictionary is only added where bundled dictionaries are used.
  public static final boolean restrictWebDict = true;

  // Preference holding the JSON object of dictionary settings (order and disabled keys).
  public static final String SETTINGS_KEY = "settings";
  // Set once the shipped dictionaries have been installed.
  public static final String FETCHED_KEY = "dicts_fetched";
  public static final String SETUP_DONE_KEY = "setup_done";
}
