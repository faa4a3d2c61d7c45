// Stand-in for ML Kit translate's Translator (com.google.mlkit:translate, not served here). The
// on-device translation engine is not rebuilt: this translator fails with an MlKitException
// (NOT_FOUND) unless the models of both languages are on disk (English needs none), and otherwise
// answers with the text unchanged.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.nl.translate.internal.TranslateModelManager;

/**
 * A class lacking downloadModelIfNeeded() and close(), which ML Kit's Translator has.
 */
public class Translator {

    private final TranslatorOptions options;
    private final TranslateModelManager modelManager;

    Translator(TranslatorOptions options, TranslateModelManager modelManager) {
        this.options = options;
        this.modelManager = modelManager;
    }

    public Task<String> translate(String text) {
        for (String language : new String[] {options.getSourceLanguage(), options.getTargetLanguage()}) {
            if (!"en".equals(language) && !modelManager.isDownloaded(language)) {
                return Tasks.forException(new MlKitException(
                        "The model of language " + language + " is not downloaded.",
                        MlKitException.NOT_FOUND));
            }
        }
        // Returns the text untranslated; ML Kit runs its on-device model here.
        return Tasks.forResult(text);
    }
}
