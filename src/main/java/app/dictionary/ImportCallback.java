/*
 * Receives import progress as a whole percentage from 0 to 100.
 */
package app.dictionary;

/**
 * Told how far an import has got.
 */
public interface ImportCallback {
  public void onProgress(int percentDone);
}
