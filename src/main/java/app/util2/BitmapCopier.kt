/*
 * Loads a resource image into a new ARGB_8888 bitmap. The image is decoded, and then drawn onto a
 * fresh canvas, so the caller gets a separate bitmap it can change.
 */
package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint

object BitmapCopier {

    // Decodes a resource and draws it onto a new ARGB_8888 bitmap
    fun loadArgbBitmap(context: Context, resId: Int): Bitmap {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val loaded = BitmapFactory.decodeResource(context.resources, resId, options)
        // The new bitmap is mutable and takes the decoded size, which already includes density
        // scaling. Drawing at 0,0 therefore copies the pixels one to one.
        val newBitmap = Bitmap.createBitmap(loaded.width, loaded.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        canvas.drawBitmap(loaded, 0f, 0f, paint)
        return newBitmap
    }
}
