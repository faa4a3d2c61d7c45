/*
 * Tracks which ML Kit translation models are on the device and runs downloads, deletions and
 * translations through RemoteModelManager and the Translation client. The constructor queries the
 * installed models once. After that, each task listener updates the public downloadedLanguages and
 * downloadingLanguages collections and posts an OFFLINE_MODE MessageEvent on the EventBus, so
 * subscribers can read them again. A successful deletion sets a Prefs flag, and that flag stops
 * the app language from being fetched again on later start-ups.
 */
package app.core;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.model.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.google.mlkit.nl.translate.TranslatorOptions;

import org.greenrobot.eventbus.EventBus;

import translate.offline.sentence.ar.R;

public class DictionarySync {

    private final RemoteModelManager packageClient = RemoteModelManager.getInstance();
    /**
     * Entries come from two sources: ML Kit codes read from installed models at start-up, and the
     * tags callers pass to the download and install methods.
     */
    public ArrayList<String> downloadedLanguages = new ArrayList<>();
    /**
     * Holds the tags whose download is running; each download path removes its tag on success or
     * failure, and onRemoveCompleted removes it too.
     */
    public Set<String> downloadingLanguages = new HashSet<>();
    private static DictionarySync instance;

    private DictionarySync() {
        // The model query is asynchronous, so both collections may still be empty right after
        // getInstance returns; the first OFFLINE_MODE event marks when they have been filled.
        observePackages();
    }

    private void observePackages() {
        packageClient.getDownloadedModels(TranslateRemoteModel.class)
                .addOnSuccessListener(packages -> onPackagesLoaded(packages))
                .addOnFailureListener(e -> ignoreError(e));
    }

    // Records the installed packages and downloads the app language if it is
    // missing and the user has not deleted a package before.
    private void onPackagesLoaded(Set<TranslateRemoteModel> packages) {
        for (TranslateRemoteModel model : packages) {
            // The ArrayList keeps duplicates; a language added here and again on download success
            // appears twice, and contains() still works; removal drops every copy.
            downloadedLanguages.add(model.getLanguage());
        }
        String appLanguage = DictBoxApp.getInstance().getApplicationContext().getResources().getString(R.string.app_lang);
        // Auto-download happens only when the app language is absent and no package was ever
        // deleted, so a user who removed a package is not given one back after a restart.
        if (!downloadedLanguages.contains(appLanguage) && !Prefs.getInstance().isPackageDeleted()) {
            downloadLanguage(appLanguage);
        }
        // Posted even when nothing is downloaded, so listeners receive a first state as soon as
        // the query finishes.
        EventBus.getDefault().post(new MessageEvent("OFFLINE_MODE"));
    }

    public static synchronized DictionarySync getInstance() {
        if (instance == null) {
            instance = new DictionarySync();
        }
        return instance;
    }

    /**
     * Builds the instance ahead of first use so the model query starts early; getInstance then
     * returns that same object.
     */
    public static void init() {
        if (instance == null) {
            instance = new DictionarySync();
        }
    }

    private void onDownloadSucceeded(String language, Void unused) {
        downloadedLanguages.add(language);
        downloadingLanguages.remove(language);
        EventBus.getDefault().post(new MessageEvent("OFFLINE_MODE"));
    }

    /**
     * Starts a Wi-Fi-only model download for the given tag; progress is reported only through
     * OFFLINE_MODE events and the two public collections, never through a return value.
     */
    public void downloadLanguage(String languageCode) {
        String language = TranslateLanguage.fromLanguageTag(languageCode);
        // Codes that fromLanguageTag maps to null are ignored silently, with no event posted.
        if (language != null) {
            DownloadConditions downloadConditions = new DownloadConditions.Builder()
                    .requireWifi()
                    .build();

            TranslateRemoteModel model = new TranslateRemoteModel.Builder(language)
                    .build();
            // The tag is added before the event is posted, so subscribers already see the download
            // as in progress.
            downloadingLanguages.add(languageCode);
            EventBus.getDefault().post(new MessageEvent("OFFLINE_MODE"));
            // Both outcome listeners receive the caller's tag rather than the converted code, so
            // the collections are keyed by what the caller passed.
            packageClient.download(model, downloadConditions)
                    .addOnSuccessListener(unused -> onDownloadSucceeded(languageCode, unused))
                    .addOnFailureListener(e -> onDownloadFailed(languageCode, e));
        }
    }

    private void onDownloadFailed(String language, Exception e) {
        downloadingLanguages.remove(language);
        EventBus.getDefault().post(new MessageEvent("OFFLINE_MODE"));
    }

    /**
     * Runs on completion whether the delete succeeded or failed; the collection and the flag
     * change only on success, but the event is posted either way.
     */
    private void onRemoveCompleted(String language, Task task) {
        downloadingLanguages.remove(language);
        if (task.isSuccessful()) {
            downloadedLanguages.removeAll(Collections.singleton(language));
            // Set after the removal of any language, not only the app language, and from then on
            // onPackagesLoaded skips its auto-download.
            Prefs.getInstance().markPackageDeleted();
        }
        EventBus.getDefault().post(new MessageEvent("OFFLINE_MODE"));
    }

    public void removeLanguage(String languageCode) {
        String language = TranslateLanguage.fromLanguageTag(languageCode);
        if (language != null) {
            TranslateRemoteModel model = new TranslateRemoteModel.Builder(language)
                    .build();
            packageClient.deleteDownloadedModel(model)
                    .addOnCompleteListener(task -> onRemoveCompleted(languageCode, task));
        }
    }

    public void installLanguage(String languageCode) {
        String language = TranslateLanguage.fromLanguageTag(languageCode);
        if (language != null) {
            // Unlike downloadLanguage, the conditions builder gets no requireWifi and no event is
            // posted before the download starts.
            DownloadConditions downloadConditions = new DownloadConditions.Builder()
                    .build();

            TranslateRemoteModel model = new TranslateRemoteModel.Builder(language)
                    .build();
            downloadingLanguages.add(languageCode);
            packageClient.download(model, downloadConditions)
                    .addOnSuccessListener(unused -> onInstallSucceeded(languageCode, unused))
                    .addOnFailureListener(e -> onInstallFailed(languageCode, e));
        }
    }

    private void onInstallSucceeded(String language, Void unused) {
        downloadedLanguages.add(language);
        downloadingLanguages.remove(language);
        EventBus.getDefault().post(new MessageEvent("OFFLINE_MODE"));
    }

    private void onInstallFailed(String language, Exception e) {
        downloadingLanguages.remove(language);
        EventBus.getDefault().post(new MessageEvent("OFFLINE_MODE"));
    }

    /**
     * Translates text with a client built from the two tags; if either tag maps to null, the
     * callback is never called, so a caller waiting on it gets no answer.
     */
    public void requestTranslation(String text,
                                   String sourceLangCodeStr,
                                   String targetLangCodeStr,
                                   TranslationCallback callback) {
        String sourceLang = TranslateLanguage.fromLanguageTag(sourceLangCodeStr);
        String targetLang = TranslateLanguage.fromLanguageTag(targetLangCodeStr);
        if (sourceLang != null && targetLang != null) {
            TranslatorOptions translationOptions = new TranslatorOptions.Builder()
                    .setSourceLanguage(sourceLang)
                    .setTargetLanguage(targetLang)
                    .build();

            Translation.getClient(translationOptions)
                    .translate(text)
                    .addOnSuccessListener(callback::onSuccess)
                    .addOnFailureListener(e -> callback.onFailure(e));
        }
    }

    /**
     * Failures of the start-up model query are discarded, which leaves downloadedLanguages empty
     * and posts no event.
     */
    private static void ignoreError(Exception e) {
    }

    // ------------------------------------------------------------------
    // Callback interface
    // ------------------------------------------------------------------

    /**
     * Receives the translated string, or the exception on failure.
     */
    public interface TranslationCallback {
        void onSuccess(String translatedText);

        void onFailure(Exception exception);
    }
}
