package util

import android.content.Context
import android.graphics.Typeface
import com.taltato.launcher.ossupport.utils.NTFontUtils

/** The typeface of the settings toolbars: the dot-matrix face where the language has it. */
object TypefaceUtils {
    @JvmStatic
    fun getTypeface(context: Context): Typeface {
        val language = context.resources.configuration.locales[0].language
        return NTFontUtils.getNdotExpectTextTypeface(language)
    }
}
