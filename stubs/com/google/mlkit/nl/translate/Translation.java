// Stand-in for ML Kit translate's Translation (com.google.mlkit:translate, not served here): hands
// out translators that check their models with the model manager that ML Kit's component runtime
// built (see internal/TranslateRegistrar).
package com.google.mlkit.nl.translate;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.nl.translate.internal.TranslateModelManager;

public final class Translation {

    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options, MlKitContext.getInstance().get(TranslateModelManager.class));
    }
}
