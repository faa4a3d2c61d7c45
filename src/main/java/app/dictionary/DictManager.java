/*
 * Keeps the app's list of loaded dictionaries and answers lookups across them. The install methods
 * unzip a bundled dictionary archive, taken from an OBB file or from the assets, into a scratch
 * folder, then copy it over the predicts directory. reloadDicts scans the external and internal
 * dictionary folders through loadDictsFrom. That method builds each dict with createDict, loads
 * indexes, links sub-dicts, adds the notes, web and word-list dicts, then sorts and saves the
 * order. Order lives in settings under keys from orderKey, with defaults from getOrder. The dicts
 * list is guarded by synchronizing on the list itself, and most readers work on clones from
 * getDicts or sortDicts.
 */
package app.dictionary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.googlecode.toolkits.stardict.StarDict;
import com.dalvifen.dictbox.DictBoxApp;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.FileUtils;
import text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictManager {

  /**
   * Shared between threads and locked with synchronized (dicts). Code that calls into dicts
   * without holding the lock iterates over a clone instead.
   */
  ArrayList<DictBase> dicts = null;
  public HashMap<String, String> cache = new HashMap<String, String>();
  boolean verbose;
  public NotesDict notesDict;
  public DebugDict debugDict;
  /**
   * reloadDicts creates a new one on each reload. When autoOrder is set, loadDictsFrom uses its
   * getCount() - 1 as the order of a dict that has none saved.
   */
  public DictCounter orderCounter;
  public WordListDict extraDict;
  public WebDict webDict;

  /**
   * Set at the start and cleared at the end of each install method, so an install requested while
   * one is running returns at once.
   */
  public static boolean installing = false;

  /**
   * Orders matches by word, ignoring case; searchSentences sorts its result with it.
   */
  public class WordComparator implements Comparator<WordMatch> {
    @Override
    public int compare(WordMatch a, WordMatch b) {
      return a.word.compareToIgnoreCase(b.word);
    }
  }

  public DictManager(boolean verbose) {
    this.verbose = verbose;
    dicts = new ArrayList<DictBase>();
  }

  /**
   * Tests only the OBB name built from the current versionCode, not any other OBB in the folder.
   */
  public static boolean isObbInstalled() {
    String path = obbFilePath(DictBoxApp.getInstance());
    File f = new File(path);
    return f.exists();
  }
 
  public static synchronized void installFromObb(
      Context me, ImportCallback callback, boolean forceInstall) {

    if (installing) {
      Log.v("", "installing, quit");
      return;
    }
    installing = true;

    AssetManager am = me.getAssets();
    // The exact-version OBB path replaces the result of findObbFile whenever that file exists, so
    // the version-specific file is preferred over the first match in the folder.
    String zip = findObbFile();

    if (isObbInstalled()) {
      zip = obbFilePath(DictBoxApp.getInstance());
    }

    // When no OBB exists, the assets are copied only if forceInstall is set; otherwise nothing
    // changes.
    if (zip != null && new File(zip).exists()) {
      String targetPath = predictsDir();
      String libPath = DictBoxApp.getInstance().getFilesDirPath();
      try {
        File dir = new File(libPath);
        if (!dir.exists()) dir.mkdirs();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The archive is extracted into a scratch folder first and only then copied over targetPath,
      // so the predicts folder is rebuilt from a complete extract.
      libPath += "/tmp/dicts";

      try {
        // Clearing the scratch folder first removes files left over from an earlier extract.
        FileUtils.deleteQuietly(new File(libPath));
        FileUtils.forceMkdir(new File(libPath));
      } catch (Exception e) {
        e.printStackTrace();
      }

      File outputDir = new File(libPath);
      File fileZip = new File(zip);

      DictZipImporter importer = new DictZipImporter();
      importer.unzipFile(fileZip, outputDir, callback);

      //copy tmp/dicts to the target directory
      FileUtils.deleteQuietly(new File(targetPath));
      // targetPath was just deleted, so after this copy it holds only the new extract.
      try {
        FileUtils.copyDirectory(new File(libPath), new File(targetPath));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (forceInstall) {
      Log.v(AppConfig.logTag, "copying from assets");
      try {
        String dictsPath = predictsDir();
        File dictFolder = new File(dictsPath);
        FileUtils.forceMkdir(dictFolder);
        // With level 1, copyAssetTree keeps the "dicts" prefix in each child path, so the asset
        // dicts/a.ifo is written to predicts/dicts/a.ifo.
        copyAssetTree(am, predictsDir(), "dicts", 1);
      } catch (Exception e) {
      }
    }

    installing = false;
  }


  /**
   * Unlike installFromObb, this does nothing unless forceInstall is set, and it extracts into the
   * external predicts directory.
   */
  public static synchronized void installFromAssets(
      Context me, ImportCallback callback, boolean forceInstall) {

    Log.d("text", "checkToInstallDictsFromAsset");

    if (installing) {
      Log.v("", "installing, quit");
      return;
    }
    installing = true;

    AssetManager am = me.getAssets();

    if (forceInstall) {
      String libPath = DictBoxApp.getInstance().getExternalDir();
      Log.d("text", "checkToInstallDictsFromAsset:" + libPath);

      String targetPath = predictsDir(true);
      try {
        File dir = new File(libPath);
        if (!dir.exists()) dir.mkdirs();
      } catch (Exception e) {
        e.printStackTrace();
      }

      libPath += "/tmp/dicts";

      try {
        FileUtils.deleteQuietly(new File(libPath));
        FileUtils.forceMkdir(new File(libPath));
      } catch (Exception e) {
        e.printStackTrace();
      }

      // unzip assets dicts/dicts.zip to tmp/dicts
      InputStream is = null;
      // If dicts/dicts.zip cannot be opened, is stays null and the delete and copy below are
      // skipped, so the existing target is left as it was.
      try {
        is = am.open("dicts/dicts.zip");
      } catch (IOException e) {
        e.printStackTrace();
        is = null;
      }
      if (is != null) {
        DictZipImporter importer = new DictZipImporter();
        importer.unzipStream(is, new File(libPath), callback);

        //copy tmp/dicts to the target directory
        FileUtils.deleteQuietly(new File(targetPath));
        try {
          FileUtils.copyDirectory(new File(libPath), new File(targetPath));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    installing = false;
  }

  /**
   * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
   * owns both.
   */
  private static void copyStream(InputStream input, OutputStream output)
      throws IOException {
    byte[] buffer = new byte[1024];
    int bytesRead;
    while ((bytesRead = input.read(buffer)) != -1) {
      output.write(buffer, 0, bytesRead);
    }
  }

  private static void copyAsset(
      AssetManager assetManager, String fileName, String destination,
      long fileLength) {
    // try-with-resources closes both streams. Errors are only logged, so copyAssetTree carries on
    // with the remaining files.
    try (InputStream in = assetManager.open(fileName);
         OutputStream out = new FileOutputStream(destination)) {
      copyStream(in, out);
      out.flush();
    } catch (Exception e) {
      Log.e("tag", e.getMessage());
    }
  }

  /**
   * Walks an asset path recursively. A path whose list() returns entries is treated as a folder
   * and recreated under base; any other path is copied as a file. At level 0, children are named
   * without the parent's path; from level 1 on, the parent path is kept in front.
   */
  public static void copyAssetTree(
      AssetManager am, String base, String path, int level) {
    try {
      String[] files = am.list(path);
      if (files.length > 0) {
        (new File(base + File.separator + path)).mkdirs();
        for (int i = 0; i < files.length; ++i) {
          if (level >= 1) {
            copyAssetTree(am, base, path + "/" + files[i], level + 1);
          } else {
            copyAssetTree(am, base, files[i], level + 1);
          }
        }
      } else {
        // The descriptor is opened only to read the asset's length, and is closed at once.
        AssetFileDescriptor fd = am.openFd(path);
        long fileLength = fd.getLength();
        fd.close();
        // A trailing ".mp3" is dropped from the destination name, so dicts/a.dict.mp3 is written
        // as base/dicts/a.dict.
        String destination = base + File.separator + path;

        // Strip the .mp3 extension from the copied file name
        if (path.endsWith(".mp3"))
          destination = destination.substring(0, destination.length() - 4);

        File destFile = new File(destination);
        Boolean needCopy = false;
        // A file is copied only when the destination is missing or shorter than the asset. An
        // existing file of equal or greater length is kept as it is.
        if (!destFile.exists()) {
          needCopy = true;
        } else if (destFile.length() < fileLength) {
          needCopy = true;
        }
        if (needCopy) {
          copyAsset(am, path, destination, fileLength);
        }
      }
    } catch (IOException e) {
      // A failure to list an entry ends the walk for that branch only. Sibling entries handled by
      // the caller's loop still get copied.
      Log.v("exception", "list error:" + path);
    }
  }

  /**
   * The internal counterpart of extraDictsDir(true); reloadDicts uses both.
   */
  public static String extraDictsDir() {
    return DictBoxApp.getFilesDirPath() + "/extradicts";
  }

  public static String extraDictsDir(boolean external) {
    if (external)
      return DictBoxApp.getExternalDir() + "/extradicts";
    else
      return DictBoxApp.getFilesDirPath() + "/extradicts";
  }

  /**
   * Returns the instance held by the application object; nothing is created here.
   */
  public static synchronized DictManager getInstance() {
    return DictBoxApp.getInstance().dictManager;
  }

  /**
   * Returns the first file, in listFiles order, whose name contains "main.", ".obb" and the
   * package name. Returns null when the folder is missing or nothing matches.
   */
  public static String findObbFile() {
    File dir = new File(obbDir());
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.getName().indexOf("main.") >= 0 &&
            file.getName().indexOf(".obb") >= 0 &&
            file.getName().indexOf(DictBoxApp.getInstance().getPackageName()) >= 0) {
          return file.getAbsolutePath();
        }
      }
    }
    return null;
  }

  public static String obbDir() {
    Context context = DictBoxApp.getInstance();
    return Environment.getExternalStorageDirectory().getAbsolutePath() +
        "/Android/obb/" + context.getPackageName();
  }

  /**
   * Example: with versionCode 12 and package p, this gives <external
   * storage>/Android/obb/p/main.12.p.obb.
   */
  public static String obbFilePath(Context c) {
    PackageInfo pi = null;
    try {
      pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    String extraObb =
        "main." + pi.versionCode + "." + c.getPackageName() + ".obb";
    String obbFile = String.format(
        "%s/Android/obb/%s/%s",
        Environment.getExternalStorageDirectory().getAbsolutePath(),
        c.getPackageName(), extraObb);
    return obbFile;
  }
  public static String predictsDir() {
    return DictBoxApp.getFilesDirPath() + "/predicts";
  }

  public static String predictsDir(boolean external) {
    if (external)
      return DictBoxApp.getExternalDir() + "/predicts";
    else
      return DictBoxApp.getFilesDirPath() + "/predicts";
  }

  /**
   * Reads the boolean stored under "ddisabled-<path>". Any exception from the read leaves the
   * result false, so a dict without a stored value counts as enabled.
   */
  public boolean isDisabled(String key) {
    boolean disabled = false;
    String disabledKey = disabledKey(key);

    try {
      disabled = DictBoxApp.getSettings().getBoolean(disabledKey);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.v("", "key: " + disabledKey + " disabled: " + disabled);
    return disabled;
  }


  /**
   * Linear search on exact getPath() equality, done under the list lock.
   */
  public boolean containsDict(String path) {
    synchronized (dicts) {
      for (DictBase dict : dicts) {
        if (dict.getPath().equals(path)) {
          return true;
        }
      }
    }
    return false;
  }

  public void loadDicts(final String dirPath, boolean isContentDir) {
    // autoOrder is always false here.
    loadDictsFrom(dirPath, isContentDir, false);
  }

  /**
   * Recursively scans dirPath for .ifo files. A dict with non-null subDictMarker is kept only in
   * subDicts, keyed by getPath(), and is never added to dicts.
   */
  public void loadDictsFrom(
      final String dirPath, boolean isContentDir, boolean autoOrder) {

    File dir = new File(dirPath);

    // A missing path, or a path that is a plain file, returns before anything is loaded. The
    // notes, web and word-list dicts are then not added, and the list is not sorted.
    if (!dir.exists() || !dir.isDirectory()) return;

    ArrayList<DictBase> defaultDicts = new ArrayList<DictBase>();
    HashMap<String, DictBase> subDicts = new HashMap<String, DictBase>();

    // Visits every file under dir recursively, with no extension filter; the .ifo test is done
    // below.
    for (Iterator<File> iters = FileUtils.iterateFiles(dir, null, true);
         iters.hasNext();) {
      File entry = iters.next();
      String ext = FilenameUtils.getExtension(entry.getName());
      // Names starting with "." are skipped. The dict path is the .ifo path without its extension,
      // so /d/en/a.ifo gives /d/en/a.
      if (ext.equals("ifo") && entry.getName().indexOf(".") != 0) {
        String ifoPath = entry.getAbsolutePath();
        String base = FilenameUtils.removeExtension(ifoPath);
        DictBase dict = createDict(base, false);
        // createDict stores "dbgdict" dicts in debugDict. Such a dict goes into neither list, and
        // its index is loaded only after the loop.
        if (dict == debugDict) {
          continue;
        }
        // Dicts with subDictMarker set are collected by path, so that other dicts can point to
        // them through subDictPath.
        if (dict.subDictMarker != null) {
          subDicts.put(dict.getPath(), dict);
        } else {
          defaultDicts.add(dict);
        }
      }
    }

    for (DictBase dict : defaultDicts) {
      // A getPath() already in dicts is skipped, so repeated loads add no duplicates.
      if (!containsDict(dict.getPath())) {
        // A disabled dict is still added to the list, only without its index loaded.
        if (!isDisabled(dict.getPath())) {
          dict.loadIndex();
        }
        String parent = dict.subDictPath;
        if (parent != null) {
          DictBase parentDict = subDicts.get(parent);
          // parentDict is loaded only when a dict refers to it through subDictPath, and once for
          // each such dict.
          if (parentDict != null) {
            dict.subDict = parentDict;
            parentDict.loadIndex();
          }
        }

        synchronized (dicts) {
          dicts.add(dict);
        }
        // When autoOrder is set, a dict with no saved order (optInt falls back to -1) is given
        // getCount() - 1. A count of 5 therefore saves 4.
        if (autoOrder) {
          String order_key = orderKey(dict.getPath());
          int order = DictBoxApp.getSettings().optInt(order_key, -1);
          if (order == -1 && orderCounter != null) {
            Log.v("x", "y");
            dict.saveOrder(orderCounter.getCount() - 1);
          }
        }
      }
    }
    // debugDict is not in dicts, so its index is loaded here rather than in the loop.
    if (debugDict != null) {
      debugDict.loadIndex();
    }

    // Only a content folder adds the notes, web and word-list dicts. Each is created just once,
    // because a non-null field is not replaced.
    if (isContentDir) {
      if (notesDict == null) {
        notesDict = new NotesDict();
        synchronized (dicts) {
          dicts.add(notesDict);
        }
      }



      // The web dict is skipped for lite builds and for package names containing "dictboxur". When
      // AppConfig.restrictWebDict is set, it also requires bundled dicts.
      if (webDict == null &&
          !DictBoxApp.getInstance().getPackageName().contains("dictboxur") &&
          !DictBoxApp.isLiteVersion() &&
          (!AppConfig.restrictWebDict || DictBoxApp.useBundledDicts())) {
        webDict = new WebDict();
        synchronized (dicts) {
          dicts.add(webDict);
        }
      }
      if (extraDict == null) {
        // In the lite version extraDict is still stored in the field but is never added to dicts,
        // so lookups do not see it.
        extraDict = new WordListDict("en", "x", "y");

        if (!DictBoxApp.isLiteVersion()) {
          synchronized (dicts) {
            dicts.add(extraDict);
          }
        }
      }

      // Sorting and then saving writes each dict's position as its order, so defaults computed by
      // getOrder become saved values from then on.
      sortDicts();
      saveOrder();
    }
  }

  /**
   * Calls lookup(word) on every enabled, visible dict whose getPath() lacks "sents", in current
   * list order.
   */
  public List<SearchResult> searchAll(String word) {
    List<SearchResult> result = new ArrayList<SearchResult>();
    // Works on a clone, so each dict's lookup runs without holding the list lock. Unlike lookup,
    // this does not sort first and it collects every hit.
    for (DictBase dict : getDicts()) {
      if (!dict.isDisabled() && !dict.isHidden() && !dict.getPath().contains("sents")) {
        String html = dict.lookup(word);
        if (html != null) {
          SearchResult found = new SearchResult();
          found.definition = html;
          found.word = word;
          found.dict = dict;
          result.add(found);
        }
      }
    }
    return result;
  }

  /**
   * The kind of dict is chosen by a substring of the path. "sents_" is tested first, so a path
   * containing both "sents_" and "dbgdict" gives a SentenceDict. A DebugDict also replaces the
   * debugDict field.
   */
  public DictBase createDict(String path, boolean forceRebuild) {
    DictBase dict;
    if (path.indexOf("sents_") >= 0) {
      dict = new SentenceDict(path, forceRebuild);
    } else if (path.indexOf("dbgdict") >= 0) {
      dict = debugDict = new DebugDict(path, forceRebuild);
    } else {
      dict = new DictBase(path, forceRebuild);
    }
    return dict;
  }

  public void clearCache() {
    cache.clear();
  }

  /**
   * Example: the path /d/en/a gives the key "dorder-/d/a" with /d/en/a in place of the
   * placeholder, i.e. "dorder-/d/en/a".
   */
  String orderKey(String dictPath) {
    return String.format("dorder-%s", dictPath);
  }

  /**
   * The extra dicts are cleared so loadDictsFrom recreates them. External folders load first and
   * internal ones after, so containsDict keeps the first dict with a given getPath().
   */
  public void reloadDicts() {
    synchronized (dicts) {
      dicts.clear();
    }
    notesDict = null;
    webDict = null;
    extraDict = null;

    // A new counter is created before loading, so autoOrder numbering restarts for each reload.
    orderCounter = new DictCounter();

    // External content folders get the notes, web and word-list dicts only when internal storage
    // is off; otherwise the internal pass below adds them.
    boolean useInternal = DictBoxApp.getInstance().useInternalStorage();
    String predictsPath = DictManager.predictsDir(true);
    new File(predictsPath).mkdirs();
    String extraDicts = DictManager.extraDictsDir(true);
    new File(extraDicts).mkdirs();

    // With bundled dicts and an "en" app language, only the bundled folder is scanned; otherwise
    // the predicts folder and the extradicts folder are scanned.
    if (DictBoxApp.useBundledDicts() && DictBoxApp.getInstance().getLanguageCode().equals("en")) {
      loadDicts(DictBoxApp.getExternalBundledDir(), !useInternal);
    } else {
      loadDicts(predictsPath, false);
      loadDicts(extraDicts, !useInternal);
    }

    if (DictBoxApp.getInstance().useInternalStorage()) {
      predictsPath = DictManager.predictsDir();
      new File(predictsPath).mkdirs();
      extraDicts = DictManager.extraDictsDir();
      new File(extraDicts).mkdirs();

      if (DictBoxApp.useBundledDicts() && DictBoxApp.getInstance().getLanguageCode().equals("en")) {
        loadDicts(DictBoxApp.getInternalBundledDir(), true);
      } else {
        loadDicts(predictsPath, false);
        loadDicts(extraDicts, true);
      }
    }
  }

  /**
   * Exchange sort in place under the list lock. Each comparison reads settings through getOrder.
   * Returns a shallow copy, so callers can iterate without holding the lock.
   */
  public List<DictBase> sortDicts() {
    synchronized (dicts) {

      for (int i = 0; i < dicts.size(); ++i) {
        for (int j = i + 1; j < dicts.size(); ++j) {
          // compareDicts calls getOrder for both dicts, so sorting n dicts does about n*n/2 pairs
          // of settings reads.
          if (compareDicts(dicts.get(i), dicts.get(j)) > 0) {
            DictBase t = dicts.get(i);
            dicts.set(i, dicts.get(j));
            dicts.set(j, t);
          }
        }
      }

      return (List<DictBase>) dicts.clone();
    }
  }

  public List<String> splitWords(String line) {
    // Splits on runs of whitespace, ".", ",", ":", "?" and "!"; "Hi, you." gives [Hi, you].
    // Trailing empty strings are dropped by String.split, but a leading separator gives an empty
    // first item.
    return Arrays.asList(line.split("(\\s|[.]|[,]|[:]|[?]|[!])+"));
  }

  /**
   * Each saveOrder(null) clears a dict's saved order, so getOrder falls back to computed defaults
   * until saveOrder() runs again.
   */
  public void resetOrder() {
    synchronized (dicts) {
      for (DictBase dict : dicts) {
        dict.saveOrder(null);
      }
    }
  }

  /**
   * Stores each dict's index in the cloned list as its order, so the keys hold 0, 1, 2 and so on.
   */
  void saveOrder() {
    List<DictBase> dicts = getDicts();
    for (int i = 0; i < dicts.size(); ++i) {
      String key = dicts.get(i).getPath();
      key = orderKey(key);
      try {
        DictBoxApp.getSettings().put(key, i);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A negative result puts a before b. Both values come from saved settings or from getOrder's
   * defaults.
   */
  int compareDicts(StarDict a, StarDict b) { return getOrder(a) - getOrder(b); }

  /**
   * With minRatio 0 the test becomes maxMatches > 0, so null is returned only when no named dict
   * matched any word.
   */
  public String lookupWord(String line, List<String> dictNames) {
    return findBestMatch(line, dictNames, 0);
  }

  /**
   * Counts, for each named dict, the words of line for which hasWord returns true. A tie goes to the
   * later name, because >= is used. Example: counts 3 and 3 give secondMax 3, so minRatio 1
   * returns null and minRatio 0 returns the later name.
   */
  public String findBestMatch(
      String line, List<String> dictNames, float minRatio) {
    int maxMatches = 0, secondMax = 0;
    String bestMatch = null;
    List<String> words = splitWords(line.trim());
    for (String dname : dictNames) {
      // With sensitive true, sentence dicts are skipped and the highest-version dict for the
      // language is used.
      StarDict dict = findDictByName(dname, true);

      if (dict == null) continue;

      int matchCount = 0;
      for (String word : words) {
        if (dict.hasWord(word)) matchCount++;
      }
      if (matchCount >= maxMatches) {
        secondMax = maxMatches;
        maxMatches = matchCount;
        bestMatch = dname;
      } else if (matchCount > secondMax) {
        secondMax = matchCount;
      }
    }
    // Example: counts 5 and 2 with minRatio 2 give 5 > 4, so the best name is returned. Counts 4
    // and 2 give 4 > 4, which is false, so null is returned.
    if (maxMatches > minRatio * secondMax) {
      return bestMatch;
    }
    return null;
  }

  /**
   * A saved order wins. Without one, getInt throws and a default is built, but not saved: notes
   * -1; sourceLang equal to the app language with targetLang "en" gives 4; targetLang the app
   * language with sourceLang "en" gives 3; both "en" gives 20; otherwise 10; BuiltinDict always
   * 50. orderOffset is then added, so base 4 and orderOffset of 2 give 6.
   */
  int getOrder(StarDict dict) {
    String key = orderKey(dict.getPath());
    int myOrder = 0;
    Log.v("dictid", dict.getPath());
    try {
      myOrder = DictBoxApp.getSettings().getInt(key);
    } catch (Exception e) {
      int base = 10;
      if (dict == notesDict) {
        base = -1;
      } else if (dict.sourceLang != null && dict.targetLang != null) {
        if (dict.sourceLang.equals(DictBoxApp.getInstance().getLanguageCode()) && dict.targetLang.equals("en")) {
          base = 4;
        } else if (dict.targetLang.equals(DictBoxApp.getInstance().getLanguageCode()) &&
                   dict.sourceLang.equals("en")) {
          base = 3;
        } else if (dict.sourceLang.equals("en") && dict.targetLang.equals("en")) {
          base = 20;
        }

      } else if (dict instanceof BuiltinDict) {
        base = 20;
      }
      if (dict instanceof BuiltinDict) {
        base = 50;
      }
      // orderOffset shifts the default only. A saved order is returned as stored, without it.
      myOrder = base + dict.orderOffset;
    }
    return myOrder;
  }

  /**
   * Returns the dict with the highest getVersion() among those whose sourceLang equals name; a
   * dict with getVersion() of 0 or less never wins. When sensitive is set, it skips any getPath()
   * that contains "sents" after the first character.
   */
  DictBase findDictByName(String name, boolean sensitive) {
    synchronized (dicts) {
      DictBase dictret = null;
      int bestVersion = 0;
      for (DictBase dict : dicts) {
        if (sensitive && dict.getPath().indexOf("sents") > 0) continue;

        if (dict.sourceLang != null && dict.sourceLang.equals(name)) {
          if (bestVersion < dict.getVersion()) {
            bestVersion = dict.getVersion();
            dictret = dict;
          }
        }
      }
      return dictret;
    }
  }

  /**
   * Returns a shallow clone taken under the lock; later changes to dicts do not show in it.
   */
  List<DictBase> getDicts() {
    synchronized (dicts) {
      return (List<DictBase>)dicts.clone();
    }
  }

  /**
   * Example: the path /d/en/a gives "ddisabled-/d/en/a", the key isDisabled reads.
   */
  String disabledKey(String key) {
    return String.format("ddisabled-%s", key);
  }

  public SearchResult lookup(String word) {
    try {
      // NFC turns decomposed input such as "e" plus a combining acute into the single composed
      // character, so it matches composed headwords. If normalization fails, the original word is
      // kept.
      word = Normalizer.normalize(word, Normalizer.Form.NFC);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Sorting first means the first hit follows the saved order. Sentence dicts and WordListDicts
    // are skipped.
    List<DictBase> allDicts = sortDicts();

    for (DictBase dict : allDicts) {
      if (!dict.isDisabled() && !dict.getPath().contains("sents") &&
          !(dict instanceof WordListDict)) {
        String html = dict.lookup(word);
        if (html != null) {
          SearchResult result = new SearchResult();
          result.definition = html;
          result.word = word;
          result.dict = dict;
          return result;
        }
      }
    }
    return null;
  }

  public static boolean isSupported() {
    return true;
  }

  /**
   * First dict in list order with getWordId(word) >= 0 and a non-null sourceLang.
   */
  public String findDictNameForWord(String word) {
    // Returns the dict's sourceLang, not a title; that is the key findDictByName and findBestMatch
    // use as a name. The scan is in list order under the lock.
    synchronized (dicts) {
      for (StarDict dict : dicts) {
        int wid = dict.getWordId(word);
        Log.v("", "wordid: " + wid + " path: " + dict.getPath());
        if (wid >= 0 && dict.sourceLang != null) return dict.sourceLang;
      }
    }
    return null;
  }

  // searches the sentences of all sentence dictionaries
  public List<WordMatch> searchSentences(
      String word, boolean findAll, int maxResults) {
    // Duplicates are dropped through WordMatch.equals, which compares only the text. A sentence
    // found in several dicts therefore keeps the first dict in getDicts order.
    List<WordMatch> result = new ArrayList<WordMatch>();
    for (DictBase dict : getDicts()) {
      if (!dict.isDisabled() && dict.getPath().contains("sents")) {
        List<String> lines =
            dict.findWords(word, findAll, maxResults);
        for (String line : lines) {
          WordMatch match = new WordMatch(line, dict);
          if (!result.contains(match)) result.add(match);
        }
      }
    }
    Collections.sort(result, new WordComparator());
    return result;
  }

  /**
   * Returns the first exact lookupExact hit among enabled sentence dicts, in sorted order.
   */
  public SearchResult searchSentence(String sentence) {
    sentence = sentence.trim();
    List<DictBase> allDicts = sortDicts();

    for (DictBase dict : allDicts) {
      if (!dict.isDisabled() && dict.getPath().contains("sents") &&
          !(dict instanceof WordListDict)) {
        String html = dict.lookupExact(sentence);

        if (html != null) {
          SearchResult result = new SearchResult();
          result.definition = html;
          result.word = sentence;
          result.dict = dict;
          return result;
        }
      }
    }
    return null;
  }

  /**
   * Counts dicts that are neither hidden nor the notes dict; disabled dicts are still counted.
   */
  public int countVisible() {
    int c = 0;
    synchronized (dicts) {
      for (DictBase dict : dicts) {
        if (!dict.isHidden() && dict != notesDict) c++;
      }
    }
    return c;
  }

  /**
   * Ranks sentences found for each word of text. A word match as a whole word scores 10, a match
   * only in the plain-text form scores 9, and anything else scores 6; this is multiplied by word
   * length plus one. Each phrase that is not part of the word adds 6*(length+1) on a direct match,
   * or 5*(length+1) on a plain-text match. Example: "cat" found directly gives 10*4 = 40. If the
   * phrase "the dog" also matches directly, the total is 40 + 6*8 = 88.
   */
  public List<WordMatch> searchWords(String text) {
    List<WordMatch> result = new ArrayList<WordMatch>();
    List<String> phrases = TextUtils.splitPhrases(text);
    for (String word : TextUtils.splitWords(text)) {
      for (WordMatch match : searchSentences(word, true, 32)) {
        // A sentence already scored for an earlier word is skipped. Its score therefore comes only
        // from the first word that found it.
        if (result.contains(match)) continue;

        result.add(match);
        int score;
        // plain form of the matched sentence, computed at most once
        String plainText = null;
        String checkPhrase = TextUtils.cleanPhrase(word);
        if (checkPhrase.isEmpty() ||
            TextUtils.isSymbol(checkPhrase.charAt(0))) {
          score = 6;
        } else {
          String regEx = String.format(Locale.US, "\\b%s\\b", checkPhrase);
          Pattern p =
              Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
          Matcher m = p.matcher(match.word);
          if (m.find()) {
            score = 10;
          } else {
            score = 6;
            plainText = TextUtils.toPlainText(match.word);
            if (plainText.length() > 0) {
              m = p.matcher(plainText);
              if (m.find()) score = 9;
            }
          }
        }

        score *= (word.length() + 1);
        // now check other matches
        for (String phrase : phrases) {
          // Phrases contained in the word, ignoring case, are skipped, so the word's own text is
          // not scored twice.
          if (word.toLowerCase().contains(phrase.toLowerCase()))
            continue;

          checkPhrase = TextUtils.cleanPhrase(phrase);
          if (!checkPhrase.isEmpty() &&
              !TextUtils.isSymbol(checkPhrase.charAt(0))) {
            String regEx =
                String.format(Locale.US, "\\b%s\\b", checkPhrase);
            Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(match.word);
            if (m.find()) {
              score += 6 * (phrase.length() + 1);
            } else {
              // The plain text is computed only when a phrase needs it, and is then reused for
              // later phrases.
              if (plainText == null) {
                plainText = TextUtils.toPlainText(match.word);
              }
              if (plainText.length() > 0) {
                m = p.matcher(plainText);
                if (m.find()) score += 5 * (phrase.length() + 1);
              }
            }
          }
        }
        match.score = score;
      }
    }
    if (result.size() > 1) {
      // Higher score comes first; on equal scores, the shorter sentence comes first.
      Collections.sort(result, new Comparator<WordMatch>() {
        @Override
        public int compare(WordMatch o1, WordMatch o2) {
          int nr = o2.score - o1.score;
          if (nr != 0) return nr;
          return o1.word.length() - o2.word.length();
        }
      });
    }
    return result;
  }
}
