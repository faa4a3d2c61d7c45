/*
 * Opens the notes dictionary at its fixed path and names it only when its data supplies no name.
 */
package app.dictionary;

import com.dalvifen.dictbox.DictBoxApp;

/**
 * The user's notes, a StarDict dictionary kept at notes/notes in the app's files (outside the
 * scanned folders). DictManager adds it itself; getOrder puts it first and countVisible skips it.
 */
public class NotesDict extends DictBase {

  public NotesDict() {
    super(DictBoxApp.getFilesDirPath() + "/notes/notes", true);
    // localizeNames is called only with the default name set here.
    if (getName() == null) {
      setName("User Notes");
      localizeNames();
    }
  }
}
