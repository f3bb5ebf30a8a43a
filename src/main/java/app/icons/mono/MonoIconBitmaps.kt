/*
 * Holds a normal mono bitmap and an optional light variant, and picks one by tint color.
 */
package app.icons.mono

import android.graphics.Bitmap
import app.icons.IconColors

data class MonoIconBitmaps(
    val normal: Bitmap,
    val light: Bitmap? = null,
) {
    fun getBitmapForColor(color: Int): Bitmap {
        return selectBitmap(normal, light, color)
    }

    override fun toString(): String = "Mono(normal=$normal, light=$light)"

    companion object {
        fun selectBitmap(normal: Bitmap, light: Bitmap?, color: Int): Bitmap {
            // The light variant is returned only when it exists and IconColors does not judge the
            // color light; otherwise normal is returned.
            return if (IconColors.isLightColor(color) || light == null) {
                normal
            } else {
                light
            }
        }
    }
}
