package app.velnovo

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

/** Draws a widget's (or card's) view as it shows now, at the view's size. */
internal class WidgetDrawable(private val view: View) : Drawable() {

    override fun draw(canvas: Canvas) = view.draw(canvas)

    override fun getIntrinsicWidth(): Int = view.width

    override fun getIntrinsicHeight(): Int = view.height

    /** The surface drawn into fades, not the drawable. */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
