/*
 * Copies each entry of a zip stream to a file under an output folder, counting the zip bytes
 * pulled through, and reports a whole percentage through ImportCallback. unzipFile opens the file
 * and hands it to unzipStream. An IOException is logged and ends the import with no final report.
 * A run that completes always ends with a report of 100, even when the size was unknown.
 */
package app.dictionary;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip of dictionaries into a folder, reporting the percentage of the zip read so far.
 */
public class DictZipImporter {

  public void unzipFile(File zipFile, File outputDir, ImportCallback callback) {
    try (InputStream is = new FileInputStream(zipFile)) {
      unzipStream(is, outputDir, callback);
    } catch (IOException e) {
      Log.e(AppConfig.logTag, "cannot read " + zipFile, e);
    }
  }

  /**
   * The percentage is measured against the bytes the stream has available at the start; the
   * stream is left open for the caller.
   */
  public void unzipStream(InputStream is, File outputDir, ImportCallback callback) {
    // A one-element array, because the anonymous stream below can only capture effectively final
    // locals.
    final long[] read = new long[1];
    int lastPercent = -1;
    try {
      // Taken once at the start; if it is 0, every per-entry percent is 0 and only the final 100
      // is reported.
      long total = is.available();
      // Counts compressed bytes that ZipInputStream pulls, not bytes written out, so progress
      // follows position in the zip.
      InputStream counting = new FilterInputStream(new BufferedInputStream(is)) {
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
          int n = super.read(b, off, len);
          if (n > 0) read[0] += n;
          return n;
        }
      };
      ZipInputStream zis = new ZipInputStream(counting);
      byte[] buffer = new byte[8192];
      ZipEntry entry;
      while ((entry = zis.getNextEntry()) != null) {
        File target = new File(outputDir, entry.getName());
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        // Parents are made per file, since a zip need not list a directory entry before the files
        // inside it.
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
          int n;
          while ((n = zis.read(buffer)) > 0) {
            out.write(buffer, 0, n);
          }
        }
        // Example: total 2,000,000 with 500,000 read gives 25; min holds it at 100 if more is read
        // than available() reported.
        int percent = total > 0 ? (int) Math.min(100, read[0] * 100 / total) : 0;
        // At most one report per entry and only on a change, so many small entries in the same
        // percent give one callback.
        if (callback != null && percent != lastPercent) {
          lastPercent = percent;
          callback.onProgress(percent);
        }
      }
    } catch (IOException e) {
      Log.e(AppConfig.logTag, "cannot unzip into " + outputDir, e);
      return;
    }
    if (callback != null && lastPercent != 100) {
      callback.onProgress(100);
    }
  }
}
