/*
 * Bitmap drawable that swaps between the bitmaps of a MonoIconBitmaps as its tint changes.
 */
package app.icons.mono

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

class MonoBitmapDrawable(
    val mono: MonoIconBitmaps,
    res: Resources
) : BitmapDrawable(res, mono.normal) {

    override fun setTintList(tint: ColorStateList?) {
        super.setTintList(tint)
        // Only the first color of the tint list picks the bitmap, and a null or empty list
        // restores the normal bitmap.
        val bitmap: Bitmap = if (tint != null && tint.colors.isNotEmpty()) {
            mono.getBitmapForColor(tint.colors[0])
        } else {
            mono.normal
        }
        setBitmap(bitmap)
    }
}
