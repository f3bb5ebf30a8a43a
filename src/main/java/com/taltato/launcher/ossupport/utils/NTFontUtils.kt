package com.taltato.launcher.ossupport.utils

import android.graphics.Typeface
import androidx.annotation.Keep
import com.taltato.sdk.NothingUtils
import java.util.Locale

@Keep
object NTFontUtils {

    @JvmStatic
    fun isNeedUseNTypeface(): Boolean {
        return true
    }

    /**
     * if language uses Noto Serif, will return serif
     * if language supports NType, will return NType82-Regular
     * else return DEFAULT
     */
    @JvmStatic
    fun getNTypeExpectTextTypeface(language: String = Locale.getDefault().language): Typeface {

        // Serif is checked first, so a language that matches both gets serif.
        return if (NothingUtils.isNotoSerif(language)) {
            Typeface.create("serif", Typeface.NORMAL)
        } else if (NothingUtils.isSupportNType(language)) {
            // If no font with this family name is installed, Typeface.create returns the default
            // typeface.
            Typeface.create("NType82-Regular", Typeface.NORMAL)
        } else {
            Typeface.DEFAULT
        }
    }

    /**
     * if language supports Ndot, will return NDot57
     * else return DEFAULT
     */
    fun getNdotExpectTextTypeface(language: String = Locale.getDefault().language): Typeface {
        // The default argument reads the locale at each call, so a language change applies on the
        // next call.
        if (isNdotFontSupportLanguage(language)) {
            return Typeface.create("NDot57", Typeface.NORMAL)
        }
        return Typeface.DEFAULT
    }

    fun isNdotFontSupportLanguage(language: String = Locale.getDefault().language): Boolean {
        return NothingUtils.isSupportNdot(language)
    }
}
