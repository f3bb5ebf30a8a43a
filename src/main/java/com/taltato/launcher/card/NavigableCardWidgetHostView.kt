/*
 * A card host view that can be dragged and reordered on the workspace. Its drawn scale is the
 * product of a scale-to-fit value and a reorder-bounce value, and drag bounds use only the fit
 * scale. Outside preview mode, padding is adjusted through the device profile using the display
 * span, or the provider info's span when no display span is set. Inside the preview renderer, the
 * single child is measured to a cached preview size and scaled about its center.
 */
package com.taltato.launcher.card

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import android.view.Gravity
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import callback.ActionCallback
import app.widgets.CardWidgetSizes
import com.android.launcher3.Reorderable
import com.android.launcher3.dragndrop.DraggableView
import com.android.launcher3.util.MultiTranslateDelegate
import com.android.launcher3.views.ActivityContext
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.launcher.graphics.NTLauncherPreviewRenderer
import com.taltato.launcher.widget.SpanAwareCard

@StabilityInferred(parameters = 0)
abstract class NavigableCardWidgetHostView(
    context: Context,
    callback: ActionCallback? = null
) : CardWidgetHostView(context, callback), DraggableView, Reorderable,
    SpanAwareCard {

    /**
     * The activity context is resolved once at construction and reused for the device profile and
     * the preview check.
     */
    val activity: ActivityContext = ActivityContext.lookupContext(context)

    /**
     * Preview mode makes padding pass through unchanged and stops applyDisplaySpan from setting
     * padding.
     */
    var isPreviewMode = false

    /**
     * Computed on first preview measure and then reused for the life of the view, even if the tag
     * changes.
     */
    private var previewContentConfig: Pair<Size, Float>? = null

    companion object {

        private const val TAG = "NavigableCardWidgetHostView"

        /**
         * The update lock period in milliseconds
         */
        const val UPDATE_LOCK_TIMEOUT_MILLIS: Long = 1000
    }

    /**
     * This takes over measuring only inside the preview renderer, with exactly one child and a
     * CardWidgetItemInfo tag; otherwise it returns false and normal measuring runs.
     */
    private fun hasMeasuredContentWithPreIdp(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean {
        if (activity is NTLauncherPreviewRenderer && childCount == 1) {
            (tag as CardWidgetItemInfo?)?.let { item ->
                // calculate content view scale and center scaled view for preIdp
                val config = previewContentConfig
                    ?: CardWidgetSizes.computePreviewScale(activity, item).also {
                    previewContentConfig = it
                }

                getChildAt(0).apply {
                    measure(
                        MeasureSpec.makeMeasureSpec(
                            config.first.width, MeasureSpec.EXACTLY
                        ), MeasureSpec.makeMeasureSpec(
                            config.first.height, MeasureSpec.EXACTLY
                        )
                    )
                    // The scale is applied after measure so the child's measured size is known
                    // when the pivot is set.
                    updateContentViewScale(config.second)
                }
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
                return true
            }
        }
        return false
    }

    /**
     * Centering the child and putting the pivot at its middle makes the scale shrink it toward the
     * center. For example, a 400x200 child pivots at 200,100.
     */
    private fun updateContentViewScale(scale: Float) {
        val contentView = getChildAt(0)
        val layoutParams = contentView.layoutParams as? FrameLayout.LayoutParams
        if (layoutParams != null && layoutParams.gravity != Gravity.CENTER) {
            layoutParams.gravity = Gravity.CENTER
            contentView.layoutParams = layoutParams
        }
        contentView.pivotX = contentView.measuredWidth / 2f
        contentView.pivotY = contentView.measuredHeight / 2f
        contentView.scaleX = scale
        contentView.scaleY = scale
    }

    private val multiTranslateDelegate by lazy { MultiTranslateDelegate(this) }

    override fun getTranslateDelegate() = multiTranslateDelegate

    /**
     * This matches the type passed to DraggableView.ofType in the card drag helper.
     */
    override fun getViewType(): Int = 1

    private var scaleToFit = 1f

    override fun getScaleToFit(): Float = scaleToFit

    // Reorder bounce animation scale
    override fun getReorderBounceScale(): Float = scaleForReorderBounce
    /**
     * The bounce value multiplies the fit scale instead of replacing it.
     */
    private var scaleForReorderBounce = 1f
    override fun setReorderBounceScale(bounceScale: Float) {
        scaleForReorderBounce = bounceScale
        updateScale()
    }

    /**
     * The two values combine as a product, for example 0.9 * 1.05 = 0.945. Calling the super
     * setters applies the product directly.
     */
    private fun updateScale() {
        super.setScaleX(scaleToFit * scaleForReorderBounce)
        super.setScaleY(scaleToFit * scaleForReorderBounce)
    }

    /**
     * Only the fit scale is used, truncated to whole pixels. For example, 300 * 0.9 gives 270.
     */
    override fun getWorkspaceVisualDragBounds(bounds: Rect?) {
        val width: Int = (measuredWidth * scaleToFit).toInt()
        val height: Int = (measuredHeight * scaleToFit).toInt()
        bounds?.set(0, 0, width, height)
    }

    override fun setScaleToFit(scale: Float) {
        scaleToFit = scale
        updateScale()
    }

    /**
     * (0, 0) means no span has been applied, and setPadding then falls back to the provider info's
     * spans.
     */
    open var displaySpan = Point(0, 0)
        protected set

    /**
     * The span is stored even in preview mode, so it is kept for later padding calls.
     */
    override fun applyDisplaySpan(spanX: Int, spanY: Int) {
        displaySpan = Point(spanX, spanY)
        if (isPreviewMode) return

        val padding = activity.deviceProfile.o(spanX, spanY)
        super.setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!hasMeasuredContentWithPreIdp(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Outside preview mode, the requested padding rect is passed with the spans to the device
     * profile, and the rect's values after that call become the padding.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (isPreviewMode) {
            super.setPadding(left, top, right, bottom)
            return
        }
        val rect = Rect(left, top, right, bottom)
        // Each axis falls back on its own. For example, a display span of (0, 2) takes spanX from
        // provider info and uses 2 for spanY. Either span can be null when there is neither a span
        // nor provider info.
        val spanX = displaySpan.x.takeIf { it > 0 }
            ?: appWidgetInfo?.run {
                CardWidgetProviderInfo.fromMetaInfo(context, this)?.getSpanX()
            }
        val spanY = displaySpan.y.takeIf { it > 0 }
            ?: appWidgetInfo?.run {
                CardWidgetProviderInfo.fromMetaInfo(context, this)?.getSpanY()
            }
        activity.deviceProfile.p(spanX, spanY, rect)
        super.setPadding(rect.left, rect.top, rect.right, rect.bottom)
    }
}
