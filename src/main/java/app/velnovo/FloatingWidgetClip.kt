/*
 * Animates a CardViewHost widget by drawing copies of its plain background and foreground fills,
 * plus the widget content, into a separate widget surface under the drag layer's view root.
 * prepare records the start bounds and works out the corner radius and surface size. showWidget
 * then obtains the surface holder, retrying on later frames, and hides the original view unless it
 * is told to keep it visible. Each frame, applyTransaction scales the surface from the start width
 * to the current rectangle and grows the crop, and recycle releases the holder and stops any
 * pending retry.
 */
package app.velnovo

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.SurfaceControl
import android.view.SurfaceSession
import android.view.View
import android.widget.RemoteViews
import com.android.launcher3.Launcher
import com.android.launcher3.widget.RoundedCornerEnforcement
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.util.SurfaceTransactionApplier
import com.android.quickstep.views.FloatingWidgetView
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper
import com.taltato.launcher.widget.CardViewHost
import java.util.stream.IntStream
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt
import app.binder.Logger

/**
 * A [ClipSurface] for a [CardViewHost] widget: copies of its background and foreground drawables
 * and the widget content are drawn into a separate widget surface, which is scaled and cropped
 * while the animation runs.
 */
internal class FloatingWidgetClip(
        originalView: View,
        surfaceSession: SurfaceSession,
        surfaceTransactionApplier: SurfaceTransactionApplier
) : ClipSurface {

    private val originalView = originalView
    private val session = surfaceSession
    private val applier = surfaceTransactionApplier

    private var surfaceControl: SurfaceControl? = null
    private var widgetSurface: WidgetSurface? = null

    private var recycled = false
    /**
     * When true, showWidget leaves the original view's alpha untouched after the surface is ready.
     */
    private var keepVisible = false
    private var cornerRadius = 0f

    /** Whether a background or foreground drawable copy is drawn and cropped. */
    private var hasDrawables = false

    /**
     * Bounds in drag-layer coordinates at prepare time; applyTransaction divides by their width to
     * get the scale.
     */
    private val startBounds = RectF()
    /**
     * Offset of the background view inside the original view. drawBackground shifts by minus this
     * offset so the background view lands at the surface origin.
     */
    private val currentBounds = RectF()
    /**
     * Size of the widget surface and of both drawable copies; it is taller than the view when
     * drawables exist.
     */
    private var clipBounds = Rect()
    /**
     * Crop in unscaled surface units: the width stays at the start width, and the bottom is
     * recalculated each frame.
     */
    private val windowCrop = Rect()

    override fun onStart() {
    }

    override fun prepare(
            launcher: Launcher,
            outBounds: RectF,
            keepVisible: Boolean,
            initOnly: Boolean
    ) {
        recycled = false
        this.keepVisible = keepVisible
        // Without a separate background view, the original view itself is measured and copied.
        val view = RoundedCornerEnforcement.findBackground(originalView) ?: originalView
        FloatingWidgetView.getRelativePosition(view, launcher.dragLayer, outBounds)
        if (initOnly) {
            Logger.debug(TAG, "onlyInit, return")
            return
        }
        FloatingWidgetView.getRelativePosition(view, originalView, currentBounds)
        // Uses the enforced CardViewHost radius first, then the radius of a clipping RemoteViews
        // outline, and otherwise zero.
        cornerRadius = ClipMath.resolveCornerRadius(originalView, view)
        val foreground =
                if (ClipMath.hasVisibleFill(view.foreground)) {
                    // Copies through constantState and mutate, so later bounds and radius changes
                    // leave the view's own drawable unchanged; a missing constantState gives null.
                    view.foreground.constantState?.newDrawable()?.mutate()
                } else {
                    null
                }
        val background =
                if (ClipMath.hasVisibleFill(view.background)) {
                    view.background.constantState?.newDrawable()?.mutate()
                } else {
                    null
                }
        // The largest candidate wins; for example, an enforced 16 and a background gradient with
        // corners up to 24 give 24.
        cornerRadius =
                max(
                        cornerRadius,
                        max(
                                ClipMath.gradientCornerRadius(foreground),
                                ClipMath.gradientCornerRadius(background)))
        hasDrawables = foreground != null || background != null
        startBounds.set(outBounds)

        surfaceControl = launcher.dragLayer.viewRootImpl?.surfaceControl
        val deviceProfile = launcher.deviceProfile
        val width = outBounds.width().roundToInt()
        val height = outBounds.height().roundToInt()
        windowCrop.set(0, 0, width, height)
        val drawable = WidgetDrawable(originalView)
        // With drawables, the surface is at least width times aspectRatio tall so the fill can be
        // uncovered as the crop grows. For example, width 300, aspectRatio 2.0 and height 200 give
        // bottom 600; without drawables, bottom equals height.
        val bottom =
                if (hasDrawables) max((width * deviceProfile.aspectRatio).roundToInt(), height) else height
        clipBounds = Rect(0, 0, width, bottom)
        background?.setBounds(clipBounds)
        foreground?.setBounds(clipBounds)
        // Drawn corners are flattened; the rounding comes instead from the surface corner radius
        // set together with the crop.
        ClipMath.setCornerRadiusAll(background, 0f)
        ClipMath.setCornerRadiusAll(foreground, 0f)
        showWidget(launcher, outBounds, background, foreground, drawable, retryCount = 0)
    }

    /**
     * Changes only the original view's alpha; the widget surface's alpha is set in the property
     * callbacks.
     */
    override fun setVisible(visible: Boolean) {
        originalView.alpha = if (visible) 1f else 0f
    }

    override fun isReady(): Boolean = false

    override fun getCornerRadius(): Float = cornerRadius

    override fun applyTransaction(
            transaction: SurfaceTransaction,
            alpha: Float,
            currentRect: RectF,
            cornerRadius: Float,
            positionFraction: Float
    ) {
        // Scale never drops below 1. For example, start width 300 and current width 450 give 1.5,
        // while a current width of 240 still gives 1.
        val scale = (currentRect.width() / startBounds.width()).coerceAtLeast(1f)
        // When shouldSkipTransaction returns true for this scale, neither the crop nor the surface
        // changes this frame.
        if (!shouldSkipTransaction(scale)) {
            // The crop height is the current height in unscaled units; for example, height 900 at
            // scale 1.5 floors to 600.
            val neededHeight = floor((currentRect.height() / scale).toDouble()).toFloat().roundToInt()
            windowCrop.bottom = neededHeight
            widgetSurface?.applyTransaction(transaction) { matrix, properties ->
                applyScaleProperties(matrix, properties, scale, alpha, cornerRadius, currentRect)
            }
        }
    }

    /**
     * After this, showWidget returns at once, so an already posted retry cannot create a surface.
     */
    override fun recycle() {
        recycled = true
        WidgetSurfaces.release(widgetSurface, applier)
        widgetSurface = null
    }

    private fun showWidget(
            launcher: Launcher,
            positionOut: RectF,
            background: Drawable?,
            foreground: Drawable?,
            drawable: WidgetDrawable,
            retryCount: Int
    ) {
        // A call after a successful obtain or after recycle does nothing.
        if (recycled || widgetSurface != null) return
        val holder =
                WidgetSurfaces.obtainHolder(
                        name = "FloatingWidget",
                        surfaceSession = session,
                        width = clipBounds.width(),
                        height = clipBounds.height(),
                        parentSurface = surfaceControl,
                        surfaceTransactionApplier = applier,
                        surfaceControlProvider = { getSurfaceControl(launcher) },
                        launcher = launcher)
        widgetSurface = holder
        if (holder != null) {
            holder.init(
                    applier = applier,
                    eraseBounds = positionOut,
                    drawBackground = { canvas ->
                        drawBackground(background, foreground, drawable, canvas)
                    },
                    applyProperties = { matrix, properties ->
                        applyClipProperties(matrix, properties, this)
                    })
            // The original view is hidden only once a holder exists, so a failed obtain leaves it
            // visible.
            if (!keepVisible) setVisible(false)
        } else if (retryCount < MAX_RETRY_COUNT) {
            // retryCount 0, 1 and 2 make three attempts in all, one per animation frame; the third
            // failure is logged and counted instead.
            Logger.warn(TAG, "obtain holder failed, retry next frame count=" + (retryCount + 1))
            launcher.dragLayer.postOnAnimation {
                showWidget(
                        launcher,
                        positionOut,
                        background,
                        foreground,
                        drawable,
                        retryCount + 1)
            }
        } else {
            Logger.warn(
                    TAG, "init skip after retries: failed to obtain valid widget surface holder")
            AppTrackProxyWrapper.getInstance(launcher).logSurfaceEventByCount("get_icon_surface_status", 1)
        }
    }

    private fun getSurfaceControl(launcher: Launcher): SurfaceControl? =
            launcher.dragLayer.viewRootImpl?.surfaceControl

    /**
     * Draws the background and foreground drawables, then the widget offset by [currentBounds],
     * into [canvas].
     */
    private fun drawBackground(
            background: Drawable?,
            foreground: Drawable?,
            widget: WidgetDrawable,
            canvas: Canvas
    ) {
        background?.draw(canvas)
        foreground?.draw(canvas)
        val checkpoint = canvas.save()
        canvas.translate(-currentBounds.left, -currentBounds.top)
        widget.draw(canvas)
        canvas.restoreToCount(checkpoint)
    }

    /**
     * Initial properties: the surface starts fully transparent, and it gets the crop and corner
     * radius only when drawables are drawn.
     */
    private fun applyClipProperties(
            matrix: Matrix,
            properties: SurfaceTransaction.SurfaceProperties,
            clip: FloatingWidgetClip
    ) {
        if (clip.hasDrawables) {
            properties.setWindowCrop(clip.windowCrop).setCornerRadius(clip.cornerRadius)
        }
        properties.setAlpha(0f)
    }

    private fun applyScaleProperties(
            matrix: Matrix,
            properties: SurfaceTransaction.SurfaceProperties,
            scale: Float,
            alpha: Float,
            cornerRadius: Float,
            currentRect: RectF
    ) {
        // Scaling happens before the translate, so the offset to currentRect's top-left is not
        // itself scaled.
        matrix.postScale(scale, scale)
        matrix.postTranslate(currentRect.left, currentRect.top)
        if (hasDrawables) {
            // The radius is divided by scale so that the matrix's scale brings it back to the
            // requested size; for example, 24 at scale 1.5 is set as 16.
            properties.setWindowCrop(windowCrop).setCornerRadius(cornerRadius / scale)
            // With drawables, the surface is fully opaque whatever alpha is passed in; without
            // them, it follows alpha.
            properties.setAlpha(1f)
        } else {
            properties.setAlpha(alpha)
        }
    }

    private object ClipMath {

        /**
         * Returns the largest of the uniform radius and every per-corner value; a drawable that is
         * null or not a GradientDrawable gives 0.
         */
        fun gradientCornerRadius(drawable: Drawable?): Float {
            if (drawable is GradientDrawable) {
                val perCorner = drawable.cornerRadii
                val maxCorner =
                        if (perCorner != null) {
                            IntStream.range(0, perCorner.size)
                                    .mapToDouble { perCorner[it].toDouble() }
                                    .max()
                                    .orElse(0.0)
                        } else {
                            0.0
                        }
                return max(drawable.cornerRadius, maxCorner.toFloat())
            }
            return 0f
        }

        fun resolveCornerRadius(outerView: View, background: View): Float {
            if (outerView is CardViewHost && outerView.hasEnforcedCornerRadius()) {
                return outerView.enforcedCornerRadius
            }
            if (background.outlineProvider is RemoteViews.RemoteViewOutlineProvider &&
                            background.clipToOutline
            ) {
                return (background.outlineProvider as RemoteViews.RemoteViewOutlineProvider)
                        .getRadius()
            }
            return 0f
        }

        /**
         * Any ColorDrawable whose color is not fully transparent, even a partly transparent one,
         * counts, as does a rectangular GradientDrawable; other drawable types never count.
         */
        fun hasVisibleFill(drawable: Drawable?): Boolean =
                (drawable is ColorDrawable && drawable.color != Color.TRANSPARENT) ||
                        (drawable is GradientDrawable &&
                                drawable.shape == GradientDrawable.RECTANGLE)

        fun setCornerRadiusAll(drawable: Drawable?, radius: Float) {
            if (drawable is GradientDrawable) {
                val perCorner = drawable.cornerRadii
                if (perCorner != null) {
                    drawable.cornerRadii = perCorner.map { radius }.toFloatArray()
                } else {
                    drawable.cornerRadius = radius
                }
            }
        }
    }

    companion object {
        private const val TAG = "ClipWidgetSurface"
        private const val MAX_RETRY_COUNT = 2
    }
}
