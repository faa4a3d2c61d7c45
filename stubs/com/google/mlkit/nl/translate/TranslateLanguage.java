// Stand-in for ML Kit translate's TranslateLanguage (com.google.mlkit:translate, not served here).
// It knows the language codes that on-device translation offers and maps a BCP-47 tag to one of
// them.
package com.google.mlkit.nl.translate;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Lacks the library's code constants, such as ENGLISH.
 */
public final class TranslateLanguage {

    private static final Set<String> LANGUAGES = new HashSet<>(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es",
            "et", "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is",
            "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl",
            "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk",
            "ur", "vi", "zh"));

    private TranslateLanguage() {
    }

    /** The language code of a tag such as "ar" or "en-US", or null when it is not offered. */
    @Nullable
    public static String fromLanguageTag(String languageTag) {
        if (languageTag == null) {
            return null;
        }
        String language = languageTag.split("[-_]", 2)[0].toLowerCase(Locale.ROOT);
        return LANGUAGES.contains(language) ? language : null;
    }
}
