package uikit

import android.graphics.BlendMode

/**
 * Maps the blend mode number of a card layout (the order of BlendMode) to the BlendMode.
 */
object BlendModeMapper {
    /** Null for a number outside the list. */
    @JvmStatic
    fun convert(value: Int): BlendMode? = BlendMode.values().getOrNull(value)

    @JvmStatic
    fun fromValue(value: Int): BlendMode? = convert(value)
}
