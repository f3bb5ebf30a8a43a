// Stand-in for the device maker's system SDK helper com.taltato.sdk.NothingUtils (font support per language).
package com.taltato.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

public final class NothingUtils {
    /** Languages written in the Latin script, which the dot-matrix system font covers. */
    private static final List<String> NDOT_LANGUAGES = Arrays.asList(
            "en", "de", "fr", "es", "it", "pt", "nl", "sv", "da", "nb", "no", "fi", "pl", "cs",
            "sk", "hu", "ro", "tr", "id", "ms", "vi", "ja");

    /** NType covers the dot-matrix font's Latin languages plus Greek and Cyrillic. */
    private static final List<String> NTYPE_EXTRA_LANGUAGES = Arrays.asList("el", "ru", "uk", "bg");
    /** Scripts whose only system face is Noto Serif (Tibetan, Dzongkha). */
    private static final List<String> NOTO_SERIF_LANGUAGES = Arrays.asList("bo", "dz");

    private NothingUtils() {}

    public static boolean isSupportNType(String language) {
        return isSupportNdot(language)
                || (language != null && NTYPE_EXTRA_LANGUAGES.contains(language.toLowerCase()));
    }

    public static boolean isNotoSerif(String language) {
        return language != null && NOTO_SERIF_LANGUAGES.contains(language.toLowerCase());
    }

    public static boolean isSupportNdot(String language) {
        return language != null && NDOT_LANGUAGES.contains(language.toLowerCase());
    }

    /** The SIM's country code (ISO 3166, as the telephony service reports it), or null without one. */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null || country.isEmpty() ? null : country;
    }
}
