package utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

/**
 * Lays a detached view out at a fixed size in pixels and draws it into a bitmap, for widgets that
 * show a view as an image.
 */
class WidgetSizer(private val view: View, private val width: Int, private val height: Int) {

    /**
     * Measures and lays the view out at exactly width x height. The drawing caches of the whole
     * tree are dropped and enabled again, so a view's getDrawingCache() shows the new layout.
     */
    fun layout() {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        resetDrawingCache(view)
    }

    /** Draws the view as it is laid out now. */
    fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun toBitmap(): Bitmap {
        layout()
        return getBitmap()
    }

    @Suppress("DEPRECATION")
    private fun resetDrawingCache(v: View) {
        v.destroyDrawingCache()
        v.isDrawingCacheEnabled = true
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) resetDrawingCache(v.getChildAt(i))
        }
    }
}
