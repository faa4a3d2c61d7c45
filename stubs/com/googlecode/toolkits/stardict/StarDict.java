/*
 * Stand-in for the StarDict reader com.googlecode.toolkits.stardict (not served by any registry).
 * It reads real StarDict files: path + ".ifo" (key=value lines), path + ".idx" (entries of word,
 * NUL, 32-bit big-endian offset and size) and path + ".dict" (plain, not dictzip).
 *
 * The .ifo keys it reads:
 * - bookname: the name, getName();
 * - sourcelang: sourceLang, the language of the entries; targetlang: targetLang, the language of
 *   the definitions;
 * - order: orderOffset, added to the default order (0 when missing);
 * - subdict: subDictMarker; any value marks this dictionary as a sub-dictionary;
 * - usesubdict: subDictPath, the file name (no extension) of the sub-dictionary in the same folder
 *   that this dictionary refers to; subDictPath is its path without extension, as getPath() gives
 *   it;
 * - version: getVersion(), the leading number of the standard format version ("2.4.2" gives 2), so
 *   every dictionary with an .ifo has getVersion() above 0; 0 without an .ifo;
 * - sametypesequence: a single type letter means each .dict entry is that text alone; without it,
 *   each entry starts with its type letter and ends at a NUL.
 */
package com.googlecode.toolkits.stardict;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarDict {

  public String sourceLang;
  public String targetLang;
  public int orderOffset;
  public String subDictMarker;
  public String subDictPath;
  public StarDict subDict;

  String path;
  String name;
  int version;
  String sameTypeSequence;

  String[] words = new String[0];
  String[] lowerWords = new String[0];
  long[] offsets = new long[0];
  int[] sizes = new int[0];
  HashMap<String, Integer> exactIds = new HashMap<>();
  HashMap<String, Integer> lowerIds = new HashMap<>();

  public StarDict() {
  }

  /**
   * Reads the .ifo at once; the index is read by loadIndex(), or here when forceRebuild is set.
   */
  public StarDict(String path, boolean forceRebuild) {
    this.path = path;
    File ifo = new File(path + ".ifo");
    if (ifo.isFile()) {
      try {
        for (String line : Files.readAllLines(ifo.toPath(), StandardCharsets.UTF_8)) {
          int eq = line.indexOf('=');
          if (eq <= 0) continue;
          String key = line.substring(0, eq).trim();
          String value = line.substring(eq + 1).trim();
          if (key.equals("bookname")) name = value;
          else if (key.equals("sourcelang")) sourceLang = value;
          else if (key.equals("targetlang")) targetLang = value;
          else if (key.equals("order")) orderOffset = Integer.parseInt(value);
          else if (key.equals("subdict")) subDictMarker = value;
          else if (key.equals("usesubdict")) subDictPath = new File(ifo.getParentFile(), value).getAbsolutePath();
          else if (key.equals("version")) version = Integer.parseInt(value.split("\\.")[0]);
          else if (key.equals("sametypesequence")) sameTypeSequence = value;
        }
      } catch (IOException | NumberFormatException e) {
        e.printStackTrace();
      }
    }
    if (forceRebuild) loadIndex();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPath() {
    return path;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Loads the index from the .idx file; without one the dictionary stays empty.
   */
  public void loadIndex() {
    if (path == null) return;
    File idx = new File(path + ".idx");
    if (!idx.isFile()) return;
    List<String> w = new ArrayList<>();
    List<Long> o = new ArrayList<>();
    List<Integer> s = new ArrayList<>();
    try {
      byte[] data = Files.readAllBytes(idx.toPath());
      int pos = 0;
      while (pos < data.length) {
        int end = pos;
        while (end < data.length && data[end] != 0) end++;
        if (end + 9 > data.length) break;
        w.add(new String(data, pos, end - pos, StandardCharsets.UTF_8));
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data, end + 1, 8));
        // Offsets are always read as 32 bits; an .ifo setting of idxoffsetbits=64, which the
        // format allows, is not read.
        o.add(in.readInt() & 0xffffffffL);
        s.add(in.readInt());
        pos = end + 9;
      }
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }
    String[] newWords = w.toArray(new String[0]);
    String[] newLower = new String[newWords.length];
    long[] newOffsets = new long[newWords.length];
    int[] newSizes = new int[newWords.length];
    HashMap<String, Integer> newExact = new HashMap<>();
    HashMap<String, Integer> newLowerIds = new HashMap<>();
    for (int id = 0; id < newWords.length; id++) {
      newLower[id] = newWords[id].toLowerCase();
      newOffsets[id] = o.get(id);
      newSizes[id] = s.get(id);
      if (!newExact.containsKey(newWords[id])) newExact.put(newWords[id], id);
      if (!newLowerIds.containsKey(newLower[id])) newLowerIds.put(newLower[id], id);
    }
    synchronized (this) {
      words = newWords;
      lowerWords = newLower;
      offsets = newOffsets;
      sizes = newSizes;
      exactIds = newExact;
      lowerIds = newLowerIds;
    }
  }

  /**
   * The id of the entry spelled as word, else of one that differs only in case; -1 when none.
   */
  public synchronized int getWordId(String word) {
    Integer id = exactIds.get(word);
    if (id == null) id = lowerIds.get(word.toLowerCase());
    return id == null ? -1 : id;
  }

  public boolean hasWord(String word) {
    return getWordId(word) >= 0;
  }

  /**
   * The definition of word (see getWordId), or, when this dictionary lacks it, the sub-dictionary's.
   */
  public String lookup(String word) {
    int id = getWordId(word);
    if (id >= 0) return readDefinition(id, null);
    return subDict != null ? subDict.lookup(word) : null;
  }

  /**
   * The definition of the entry spelled exactly as text, or null.
   */
  public String lookupExact(String text) {
    Integer id;
    synchronized (this) {
      id = exactIds.get(text);
    }
    return id == null ? null : readDefinition(id, null);
  }

  /**
   * The definition stored at wordLocation, or, when that is null, at the entry wordId.
   */
  public String readDefinition(int wordId, Location wordLocation) {
    if (wordLocation == null) {
      synchronized (this) {
        if (wordId < 0 || wordId >= words.length) return null;
        wordLocation = new Location(offsets[wordId], sizes[wordId]);
      }
    }
    byte[] data = new byte[wordLocation.size];
    try (RandomAccessFile dict = new RandomAccessFile(path + ".dict", "r")) {
      dict.seek(wordLocation.offset);
      dict.readFully(data);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    // A sametypesequence of several letters, which the format allows, takes the typed path below,
    // although such entries carry no type letters.
    if (sameTypeSequence != null && sameTypeSequence.length() == 1) {
      return new String(data, StandardCharsets.UTF_8);
    }
    // Only the first field is returned, read as a lower-case type's NUL-ended text; the format
    // also allows several fields, and upper-case types that are prefixed with a 32-bit size.
    int end = 1;
    while (end < data.length && data[end] != 0) end++;
    return data.length == 0 ? "" : new String(data, 1, end - 1, StandardCharsets.UTF_8);
  }

  public List<String> findWords(String word, boolean findAll) {
    return findWords(word, findAll, Integer.MAX_VALUE);
  }

  /**
   * Entries in index order that contain word, ignoring case, at most maxResults of them. With
   * findAll the word may stand anywhere in the entry; without it the entry must start with it.
   */
  public List<String> findWords(String word, boolean findAll, int maxResults) {
    String lower = word.toLowerCase();
    String[] allWords;
    String[] allLower;
    synchronized (this) {
      allWords = words;
      allLower = lowerWords;
    }
    List<String> result = new ArrayList<>();
    for (int id = 0; id < allWords.length && result.size() < maxResults; id++) {
      if (findAll ? allLower[id].contains(lower) : allLower[id].startsWith(lower)) {
        result.add(allWords[id]);
      }
    }
    return result;
  }
}
