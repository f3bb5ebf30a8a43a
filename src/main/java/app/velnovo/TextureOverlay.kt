/*
 * Draws a still picture of a view, or of a placeholder drawable, into a WidgetSurface once, then
 * moves that surface each frame. create obtains the surface under the drag layer's surface, draws
 * into it with alpha 0 at outRect, and keeps that rect as the starting size. applyTransaction
 * scales and places the picture on the current rect and fades it in. recycle releases the surface.
 */
package app.velnovo

import android.graphics.RectF
import android.view.SurfaceSession
import android.view.View
import androidx.core.content.ContextCompat
import com.android.launcher3.Launcher
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.util.SurfaceTransactionApplier

/**
 * A picture of the original view (or of the placeholder drawable given) on its own surface over a
 * closing window, following the window's rect as it lands on the view.
 */
internal class TextureOverlay private constructor(
    private val surface: WidgetSurface,
    private val applier: SurfaceTransactionApplier,
    private val bounds: RectF
) {

    fun applyTransaction(
        transaction: SurfaceTransaction,
        positionFraction: Float,
        currentRect: RectF,
        alpha: Float,
        scale: Float
    ) {
        // A zero-width starting rect would divide by zero, so the scale falls back to 1. Example:
        // a start width of 100 and a current width of 150 give 1.5 on both axes, so the height
        // follows the width.
        val overlayScale = if (bounds.width() > 0) currentRect.width() / bounds.width() else 1f
        surface.applyTransaction(transaction) { matrix, properties ->
            matrix.setScale(overlayScale, overlayScale)
            matrix.postTranslate(currentRect.left, currentRect.top)
            // The fade follows the flight. For example, alpha 0.8 at positionFraction 0.5 shows
            // 0.4, and at positionFraction 0 the overlay is invisible.
            properties.setAlpha(alpha * positionFraction)
        }
    }

    fun recycle() = WidgetSurfaces.release(surface, applier)

    companion object {
        /** The overlay at [outRect]; null while the launcher's window has no surface for it. */
        fun create(launcher: Launcher, originalView: View, outRect: RectF, fromRecents: Boolean, placeholderId: Int): TextureOverlay? {
            val applier = SurfaceTransactionApplier(originalView)
            val width = outRect.width().toInt()
            val height = outRect.height().toInt()
            val surface = WidgetSurfaces.obtainHolder(
                name = "TextureOverlay",
                surfaceSession = SurfaceSession(),
                width = width,
                height = height,
                parentSurface = launcher.dragLayer.viewRootImpl?.surfaceControl,
                surfaceTransactionApplier = applier,
                surfaceControlProvider = { launcher.dragLayer.viewRootImpl?.surfaceControl },
                launcher = launcher
            ) ?: return null
            // A placeholderId of -1 means no placeholder. In that case the view itself is drawn,
            // scaled to the surface: a 200-pixel-wide view in a 100-pixel-wide surface draws at
            // 0.5. A view with no size leaves the surface blank.
            val placeholder = if (placeholderId != -1) ContextCompat.getDrawable(launcher, placeholderId) else null
            surface.init(applier, outRect, { canvas ->
                if (placeholder != null) {
                    placeholder.setBounds(0, 0, width, height)
                    placeholder.draw(canvas)
                } else if (originalView.width > 0 && originalView.height > 0) {
                    canvas.scale(width / originalView.width.toFloat(), height / originalView.height.toFloat())
                    originalView.draw(canvas)
                }
            }, { _, properties -> properties.setAlpha(0f) })
            // The rect is copied, so later changes to the caller's outRect do not move the scale
            // base.
            return TextureOverlay(surface, applier, RectF(outRect))
        }
    }
}
