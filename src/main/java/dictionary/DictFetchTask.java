/*
 * Runs DictManager.installFromAssets on a worker thread, passing itself as the ImportCallback.
 * Progress reported on the worker goes through publishProgress to the UI thread, where the
 * optional listener hears it, and the fetched flag is written on the UI thread once the work
 * returns.
 */
package dictionary;

import android.os.AsyncTask;

import com.dalvifen.dictbox.DictBoxApp;

import app.dictionary.AppConfig;
import app.dictionary.DictManager;
import app.dictionary.ImportCallback;
import app.dictionary.ProgressListener;

/**
 * Installs the dictionaries shipped in the assets (dicts/dicts.zip) and records FETCHED_KEY.
 * Its listener hears onProgress while the zip is unpacked, and onExtractFinished at the end.
 */
public class DictFetchTask extends AsyncTask<String, Integer, Void> implements ImportCallback {

  public ProgressListener listener;
  boolean forceInstall;

  public DictFetchTask(boolean forceInstall) {
    this.forceInstall = forceInstall;
  }

  @Override
  protected Void doInBackground(String... params) {
    DictManager.installFromAssets(DictBoxApp.getInstance(), this, forceInstall);
    return null;
  }

  @Override
  public void onProgress(int percentDone) {
    // Called on the worker thread by the install; publishProgress moves the value to the UI
    // thread.
    publishProgress(percentDone);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    // The listener is a public field that can be set or cleared at any time; a null listener drops
    // the update.
    if (listener != null) listener.onProgress(values[0]);
  }

  @Override
  protected void onPostExecute(Void result) {
    // Written before the listener is told, so a listener that reads the preference sees it.
    DictBoxApp.putPreference(AppConfig.FETCHED_KEY, true);
    if (listener != null) listener.onExtractFinished();
  }
}
