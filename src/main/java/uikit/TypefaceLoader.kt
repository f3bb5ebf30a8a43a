/*
 * Maps a family name to a Typeface. Five names return built-in platform faces, and three dot
 * family names switch to a Japanese extended family when the default locale's language is "ja".
 * Every other name goes to Typeface.create with normal style.
 */
package uikit

import android.graphics.Typeface
import java.util.Locale

/**
 * Loads a [Typeface] by its family name.
 */
abstract class TypefaceLoader {
    companion object {
        fun loadTypeface(familyName: String): Typeface {
            // Read on each call, so a locale change takes effect on the next load.
            val currentLanguage = Locale.getDefault().language
            when (familyName) {
                // Dot families use a Japanese extended family under a Japanese locale
                "ndot", "ndot57", "NDot57-Aligned" ->
                    return if (currentLanguage == "ja") {
                        Typeface.create("NDot77JPExtended", Typeface.NORMAL)
                    } else {
                        Typeface.create(familyName, Typeface.NORMAL)
                    }

                "default" -> return Typeface.DEFAULT
                "default_bold" -> return Typeface.DEFAULT_BOLD
                "sans_serif" -> return Typeface.SANS_SERIF
                "serif" -> return Typeface.SERIF
                "monospace" -> return Typeface.MONOSPACE
                else -> return Typeface.create(familyName, Typeface.NORMAL)
            }
        }
    }
}
