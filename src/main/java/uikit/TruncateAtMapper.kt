package uikit

import android.text.TextUtils

/**
 * Maps the ellipsize number of a card layout (the order of TextUtils.TruncateAt) to the TruncateAt.
 */
object TruncateAtMapper {
    /** Null for a number outside the list. */
    @JvmStatic
    fun convert(value: Int): TextUtils.TruncateAt? = TextUtils.TruncateAt.values().getOrNull(value)

    @JvmStatic
    fun fromValue(value: Int): TextUtils.TruncateAt? = convert(value)
}
