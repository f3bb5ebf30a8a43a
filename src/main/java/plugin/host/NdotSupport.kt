package plugin.host

import com.taltato.sdk.NothingUtils
import java.util.Locale

/**
 * Checks whether a font family is an NDot family and whether NDot is supported
 * for a language.
 */
object NdotSupport {
    fun isNdotFamily(familyName: String): Boolean {
        // Case-insensitive prefix, so "NDOT..." and "ndot..." both match.
        return familyName.startsWith("ndot", ignoreCase = true)
    }

    /**
     * The default reads the current locale on each call.
     */
    fun isNdotSupported(language: String = Locale.getDefault().language): Boolean {
        return NothingUtils.isSupportNdot(language)
    }
}
