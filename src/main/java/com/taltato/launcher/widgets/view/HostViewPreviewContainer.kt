/*
 * Shows one card widget host view as a non-interactive preview sized to a given rectangle. Adding
 * a card clears any earlier child, registers the card with the preview manager and stores its
 * widget options when the span's size differs from what is stored. It then scales the card to fit
 * the rectangle and centres it at its option size. The container intercepts every touch, so the
 * previewed card never receives input.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import app.binder.Logger
import app.card.CardWidgetManager
import com.taltato.launcher.card.CardManagers
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.launcher.card.NavigableCardWidgetHostView
import kotlin.math.max
import app.widgets.CardWidgetSizes

@StabilityInferred(parameters = 1)
class HostViewPreviewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /** The card view the container shows (its only child), if any. */
    val hostView: NavigableCardWidgetHostView?
        get() = getChildAt(0) as? NavigableCardWidgetHostView

    fun addHostView(hostView: NavigableCardWidgetHostView, info: CardWidgetItemInfo, size: Rect) {
        // Keeps the card as the only child at index 0, which both accessors in this class read.
        removeAllViews()
        hostView.isPreviewMode = true
        CardManagers.previewManager().register(hostView)
        hostView.tag = info

        hostView.applyDisplaySpan(info.spanX, info.spanY)
        hostView.setPadding(0, 0, 0, 0)

        val newOption = CardWidgetSizes.buildWidgetOptions(context, info.spanX, info.spanY)
        val newOptionSize = newOption.let { Point(it.getInt("width"), it.getInt("height")) }
        val cardWidgetManager = CardWidgetManager.obtain(context)
        val oldOption = cardWidgetManager.getWidgetOptions(info.widgetId)
        val oldOptionSize = oldOption?.let { Point(it.getInt("width"), it.getInt("height")) }
        // Options are rewritten only when none are stored or the width/height pair differs. Other
        // keys in the bundle are not compared, so a change limited to them does not trigger an
        // update.
        if (oldOption == null || newOptionSize != oldOptionSize) {
            Logger.info(TAG, "Add HostView and update size option old=$oldOption, new=$newOption.")
            cardWidgetManager.updateWidgetOptions(info.widgetId, newOption)
        }

        // Compute scaling if host view can't display in full.
        if (newOptionSize.x != size.width() || newOptionSize.y != size.height()) {
            // The larger of the two ratios wins, so the whole card fits. For example, with options
            // of 400x200 and a target of 200x200, the ratios are 2 and 1, so scaleDown is 2 and
            // the scale is 0.5. A target larger than the option size gives a scale above 1.
            val scaleDown = max(newOptionSize.x * 1f / size.width(), newOptionSize.y * 1f / size.height())
            val scale = 1f / scaleDown
            hostView.scaleX = scale
            hostView.scaleY = scale
        }

        // Uses the container's existing layout params, so it needs params from a parent or from an
        // earlier set call before this runs.
        layoutParams.width = size.width()
        layoutParams.height = size.height()
        requestLayout()

        // The child keeps its unscaled option size and is centred. Because the default scale pivot
        // is the view centre, the scaled card stays centred in the target rectangle.
        val layoutParams = android.widget.FrameLayout.LayoutParams(newOptionSize.x, newOptionSize.y).apply {
            gravity = android.view.Gravity.CENTER
        }
        addView(hostView, layoutParams)
    }

    /**
     * Reads the same child as the hostView property but casts it to LauncherCardWidgetHostView, so
     * it returns null when the child is not of that type.
     */
    fun getHostView(): LauncherCardWidgetHostView? {
        return getChildAt(0) as? LauncherCardWidgetHostView
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Intercept all touches so the previewed host view never receives them.
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    companion object {
        const val TAG = "HostViewPreviewContainer"
    }
}
