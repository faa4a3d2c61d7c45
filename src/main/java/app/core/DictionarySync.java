package app.core;

import com.google.android.gms.tasks.Task;
import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.model.MessageEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import o6.e_2;

import translate.offline.sentence.ar.R;

public class DictionarySync {

    /**
     * Field initializers run before the constructor body, so packageClient exists when
     * observePackages uses it.
     */
    private final j6.d_2 packageClient = j6.d_2.d();
    public ArrayList<String> downloadedLanguages = new ArrayList<>();
    public Set<String> downloadingLanguages = new HashSet<>();
    private static DictionarySync instance;

    private DictionarySync() {
        observePackages();
    }

    private void observePackages() {
        // A failed listing is dropped by ignoreError, and no OFFLINE_MODE event is posted then.
        packageClient.c(o6.b_2.class)
                .f(packages -> onPackagesLoaded(packages))
                .d(e -> ignoreError(e));
    }

    // Records the installed packages and downloads the app language if it is
    // missing and the user has not deleted a package before.
    private void onPackagesLoaded(Set packages) {
        for (o6.b_2 model : (Set<o6.b_2>) packages) {
            // The ArrayList keeps duplicates; a language added here and again on download success
            // appears twice, and contains() still works.
            downloadedLanguages.add(model.f());
        }
        String appLanguage = DictBoxApp.getInstance().getApplicationContext().getResources().getString(R.string.app_lang);
        // Auto-download stops for good once any package was removed, since nothing clears that
        // flag.
        if (!downloadedLanguages.contains(appLanguage) && !Prefs.getInstance().isPackageDeleted()) {
            downloadLanguage(appLanguage);
        }
        oa.c_2.c().l(new MessageEvent("OFFLINE_MODE"));
    }

    public static synchronized DictionarySync getInstance() {
        if (instance == null) {
            instance = new DictionarySync();
        }
        return instance;
    }

    public static void init() {
        if (instance == null) {
            instance = new DictionarySync();
        }
    }

    private void onDownloadSucceeded(String language, Void unused) {
        downloadedLanguages.add(language);
        downloadingLanguages.remove(language);
        oa.c_2.c().l(new MessageEvent("OFFLINE_MODE"));
    }

    public void downloadLanguage(String languageCode) {
        String language = o6.a_2.a(languageCode);
        // Codes that o6.a_2.a maps to null are ignored silently, with no event posted.
        if (language != null) {
            j6.b_2 downloadConditions = new j6.b_2.a_2()
                    .b()
                    .a();

            o6.b_2 package_ = new o6.b_2.a_2(language)
                    .a();
            // Both collections hold the caller's code, not the mapped value.
            downloadingLanguages.add(languageCode);
            // Posted before the download starts, so listeners see the code in
            // downloadingLanguages.
            oa.c_2.c().l(new MessageEvent("OFFLINE_MODE"));
            packageClient.b(package_, downloadConditions)
                    .f(unused -> onDownloadSucceeded(languageCode, unused))
                    .d(e -> onDownloadFailed(languageCode, e));
        }
    }

    private void onDownloadFailed(String language, Exception e) {
        downloadingLanguages.remove(language);
        oa.c_2.c().l(new MessageEvent("OFFLINE_MODE"));
    }

    private void onRemoveCompleted(String language, Task task) {
        downloadedLanguages.remove(language);
        downloadingLanguages.remove(language);
        // Sets the flag that stops onPackagesLoaded from auto-downloading the app language.
        Prefs.getInstance().markPackageDeleted();
        oa.c_2.c().l(new MessageEvent("OFFLINE_MODE"));
    }

    public void removeLanguage(String languageCode) {
        String language = o6.a_2.a(languageCode);
        if (language != null) {
            o6.b_2 package_ = new o6.b_2.a_2(language)
                    .a();
            packageClient.a(package_)
                    .b(task -> onRemoveCompleted(languageCode, task));
        }
    }

    public void installLanguage(String languageCode) {
        String language = o6.a_2.a(languageCode);
        if (language != null) {
            // Unlike downloadLanguage, the conditions builder gets no b() and no event is posted
            // before the download starts.
            j6.b_2 downloadConditions = new j6.b_2.a_2()
                    .a();

            o6.b_2 package_ = new o6.b_2.a_2(language)
                    .a();
            downloadingLanguages.add(languageCode);
            packageClient.b(package_, downloadConditions)
                    .f(unused -> onInstallSucceeded(languageCode, unused))
                    .d(e -> onInstallFailed(languageCode, e));
        }
    }

    private void onInstallSucceeded(String language, Void unused) {
        downloadedLanguages.add(language);
        downloadingLanguages.remove(language);
        oa.c_2.c().l(new MessageEvent("OFFLINE_MODE"));
    }

    private void onInstallFailed(String language, Exception e) {
        downloadingLanguages.remove(language);
        oa.c_2.c().l(new MessageEvent("OFFLINE_MODE"));
    }

    public void requestTranslation(String text,
                                   String sourceLangCodeStr,
                                   String targetLangCodeStr,
                                   TranslationCallback callback) {
        String sourceLang = o6.a_2.a(sourceLangCodeStr);
        String targetLang = o6.a_2.a(targetLangCodeStr);
        // If either code does not map, the callback is never called.
        if (sourceLang != null && targetLang != null) {
            o6.e_2 translationOptions = new e_2.a_2()
                    .b(sourceLang)
                    .c(targetLang)
                    .a();

            o6.c_2.a(translationOptions)
                    .H(text)
                    .f(callback::onSuccess)
                    .d(e -> callback.onFailure(e));
        }
    }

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
