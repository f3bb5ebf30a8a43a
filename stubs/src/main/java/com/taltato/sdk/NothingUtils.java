// Stand-in for the device maker's system SDK helper com.taltato.sdk.NothingUtils (font support per language).
package com.taltato.sdk;

import java.util.Arrays;
import java.util.List;

public final class NothingUtils {
    /** Languages written in the Latin script, which the dot-matrix system font covers. */
    private static final List<String> NDOT_LANGUAGES = Arrays.asList(
            "en", "de", "fr", "es", "it", "pt", "nl", "sv", "da", "nb", "no", "fi", "pl", "cs",
            "sk", "hu", "ro", "tr", "id", "ms", "vi", "ja");

    /** Languages the system sets in Noto Serif. */
    private static final List<String> SERIF_LANGUAGES = Arrays.asList("my", "km", "lo", "si");

    /** Languages the NType face covers: the Latin ones less Vietnamese and Japanese. */
    private static final List<String> NTYPE_LANGUAGES = Arrays.asList(
            "en", "de", "fr", "es", "it", "pt", "nl", "sv", "da", "nb", "no", "fi", "pl", "cs",
            "sk", "hu", "ro", "tr", "id", "ms");

    private NothingUtils() {}

    public static boolean isNotoSerif(String language) {
        return language != null && SERIF_LANGUAGES.contains(language.toLowerCase());
    }

    public static boolean isSupportNType(String language) {
        return language != null && NTYPE_LANGUAGES.contains(language.toLowerCase());
    }

    public static boolean isSupportNdot(String language) {
        return language != null && NDOT_LANGUAGES.contains(language.toLowerCase());
    }
}
