package uikit

import android.graphics.PorterDuff

/**
 * Maps the tint mode number of a card layout (the order of PorterDuff.Mode) to the mode.
 */
object PorterDuffModeMapper {
    /** Null for a number outside the list. */
    @JvmStatic
    fun convert(value: Int): PorterDuff.Mode? = PorterDuff.Mode.values().getOrNull(value)

    @JvmStatic
    fun fromValue(value: Int): PorterDuff.Mode? = convert(value)
}
