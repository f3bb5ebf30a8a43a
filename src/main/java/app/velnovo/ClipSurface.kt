package app.velnovo

import android.graphics.RectF
import com.android.launcher3.Launcher
import com.android.quickstep.util.SurfaceTransaction

/**
 * A surface standing in for a launcher view (an icon or a card) while an app window flies to or
 * from it: prepared at the view's place, moved by the window spring's transactions, then recycled.
 */
interface ClipSurface {

    /** The flight ended. */
    fun onStart()

    /**
     * Finds the view's place (into [outBounds]) and, unless [initOnly], makes the surface there;
     * [keepVisible] leaves the view itself shown.
     */
    fun prepare(launcher: Launcher, outBounds: RectF, keepVisible: Boolean, initOnly: Boolean)

    /** Shows or hides the original view. */
    fun setVisible(visible: Boolean)

    fun isReady(): Boolean

    fun getCornerRadius(): Float

    fun applyTransaction(
        transaction: SurfaceTransaction,
        alpha: Float,
        currentRect: RectF,
        cornerRadius: Float,
        positionFraction: Float
    )

    fun recycle()

    /** A scale the surface can't take (none, negative or not a number) skips the frame. */
    fun shouldSkipTransaction(scale: Float): Boolean = scale.isNaN() || scale.isInfinite() || scale <= 0f
}

/**
 * A [ClipSurface] of an app icon: the icon is loaded off the main thread and drawn into the surface
 * once ready; its members carry the icon's own names.
 */
interface FloatingIconSurface : ClipSurface {

    /** Drops the wait for a pending icon load. */
    fun cancel()

    fun setPropertiesVisible(visible: Boolean)

    fun isIconReady(): Boolean

    fun applyProgress(transaction: SurfaceTransaction, v: Float, bounds: RectF, cornerRadius: Float, progress: Float)

    fun isInvalidScale(scale: Float): Boolean = shouldSkipTransaction(scale)

    override fun onStart() = cancel()

    override fun setVisible(visible: Boolean) = setPropertiesVisible(visible)

    override fun isReady(): Boolean = isIconReady()

    override fun applyTransaction(
        transaction: SurfaceTransaction,
        alpha: Float,
        currentRect: RectF,
        cornerRadius: Float,
        positionFraction: Float
    ) = applyProgress(transaction, alpha, currentRect, cornerRadius, positionFraction)
}
