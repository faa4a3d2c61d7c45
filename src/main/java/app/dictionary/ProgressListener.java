/*
 * Callbacks for progress percentage, end of extraction, and completion.
 */
package app.dictionary;

public interface ProgressListener {

  public void onExtractFinished();
  public void onProgress(int percentDone);
  public void onFinish();
}
