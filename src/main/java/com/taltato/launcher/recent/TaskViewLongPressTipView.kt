/*
 * Arrow tip shown in recents that describes either the task long-press gesture or the swipe-up
 * gesture. The show method builds the tip and styles it for the chosen mode. It anchors the tip at
 * a point derived from the recents view's last computed task rectangle and its paged orientation.
 * After showAtLocation succeeds, a posted step recomputes that point with the now-measured width
 * and, in landscape or seascape, rotates and repositions the view. ntLauncher must be set before
 * getTipViewPoint or setLandscapeLayoutParam run, since both read it.
 */
package com.taltato.launcher.recent

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.launcher3.BaseActivity
import com.android.launcher3.R
import com.android.launcher3.views.ArrowTipView
import com.android.launcher3.views.BaseDragLayer
import com.android.quickstep.orientation.RecentsPagedOrientationHandler
import com.android.quickstep.views.RecentsView
import com.android.quickstep.views.RecentsViewContainer
import app.layout2.isHighDensityDpiDefault

class TaskViewLongPressTipView @JvmOverloads constructor(context: Context, isPointingUp: Boolean = true, layoutId: Int = 0) :
    ArrowTipView(context, isPointingUp, layoutId) {
    /**
     * Lateinit: reading it before show assigns it throws.
     */
    lateinit var ntLauncher: BaseActivity
    private val tipViewMargin = resources.getDimensionPixelSize(R.dimen.task_long_press_tip_margin_bottom)
    private val tipViewTranslation = resources.getDimensionPixelSize(R.dimen.task_long_press_tip_translation)
    /**
     * Anchor used by showAtLocation and, in landscape, by setX and setY.
     */
    private var tipViewPoint = Point(0, 0)

    companion object {
        private const val OPEN_ANIMATION_DURATION = 180L
        const val TASK_VIEW_LONG_PRESS_FEATURE = true

        @JvmStatic
        fun show(launcher: BaseActivity, isSwipeUp: Boolean = false) {
            // Multiplies the text's top margin: 1 normally, 3 for swipe-up on high-density
            // displays, e.g. a 10 px margin becomes 30 px.
            var marginMultiplier = 1
            val tipView = TaskViewLongPressTipView(launcher, true, R.layout.nt_task_view_long_press_arrow_tip_view)
            tipView.ntLauncher = launcher
            // This first pass runs before measurement, so measuredWidth in the landscape formulas
            // is still 0; the posted pass corrects it.
            tipView.tipViewPoint = tipView.getTipViewPoint()
            val tipText = if (isSwipeUp) {
                tipView.context.getString(R.string.nt_task_view_swipe_up_tip)
            } else {
                tipView.context.getString(R.string.nt_task_view_long_press_tip)
            }
            tipView.setMaxTipMaxWidthResId(R.dimen.long_press_tip_view_max_text_width)
            tipView.setMinMargin(R.dimen.long_press_tip_view_min_margin)
            val textView = tipView.findViewById<TextView>(R.id.text)
            // Opens at once with a 180 ms animation.
            tipView.mOpenAnimator.startDelay = 0L
            tipView.mOpenAnimator.duration = OPEN_ANIMATION_DURATION
            // Swipe-up hides the arrow and recolors and re-margins the text; long-press keeps the
            // arrow and gets a rounded text background.
            if (isSwipeUp) {
                tipView.findViewById<View>(R.id.arrow)?.visibility = View.GONE
                if (tipView.context.resources.isHighDensityDpiDefault) {
                    marginMultiplier = 3
                }
                if (textView != null) {
                    val params = textView.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = marginMultiplier * tipView.tipViewMargin
                    textView.layoutParams = params
                }
                textView?.setTextColor(tipView.context.resources.getColor(R.color.nt_task_view_swipe_up_text))
            } else {
                textView?.setBackgroundResource(R.drawable.nt_widget_arrow_toast_rounded_background)
            }
            // A null result means the tip was not shown, so the repositioning is skipped.
            if (tipView.showAtLocation(tipText, tipView.tipViewPoint.x, tipView.tipViewPoint.y, false) != null) {
                // Recompute the position once the tip has been measured.
                tipView.post {
                    tipView.tipViewPoint = tipView.getTipViewPoint()
                    tipView.setLandscapeLayoutParam()
                }
                tipView.requestLayout()
            }
        }
    }

    override fun init(context: Context, layoutId: Int) {
        setArrowColor(context.getColor(R.color.nt_widget_arrow_tip_view_background_color))
        super.init(context, layoutId)
    }

    // Floating view type flag of this tip.
    override fun isOfType(type: Long): Boolean =
        ((type and 0x80000000L) != 0L)

    /**
     * Example: task bottom 1800 and margin 40 put the tip's y at 1840.
     */
    private fun getBottomPortraitMargin(recentsView: RecentsView<*, *>): Int {
        val lastTaskView = Rect()
        lastTaskView.set(recentsView.lastComputedTaskSize)

        return lastTaskView.bottom + tipViewMargin
    }

    /**
     * Acts only in landscape or seascape: matches width to the measured width, pins gravity and
     * pivot to the top-left, rotates by the handler's degrees, then moves to tipViewPoint;
     * portrait layout is left unchanged.
     */
    fun setLandscapeLayoutParam() {
        val container: RecentsViewContainer = RecentsViewContainer.containerFromContext(ntLauncher)
        val recentsView = container.overviewPanel as RecentsView<*, *>
        val pagedOrientationHandler = recentsView.pagedOrientationHandler
        if (pagedOrientationHandler == RecentsPagedOrientationHandler.LANDSCAPE || pagedOrientationHandler == RecentsPagedOrientationHandler.SEASCAPE) {
            val pagedOrientationHandler = recentsView.pagedOrientationHandler
            val layoutParams = layoutParams as BaseDragLayer.LayoutParams
            layoutParams.width = measuredWidth
            layoutParams.gravity = Gravity.LEFT
            setLayoutParams(layoutParams)
            setPivotX(0f)
            setPivotY(0f)
            setRotation(pagedOrientationHandler.getDegreesRotated().toFloat())
            setX(tipViewPoint.x.toFloat())
            setY(tipViewPoint.y.toFloat())
        }
    }

    /**
     * Portrait centres x on the screen width and puts y below the task. Landscape uses the task's
     * left edge and seascape its right edge, each shifted inward on high-density displays. Any
     * other orientation returns (0, 0).
     */
    fun getTipViewPoint(): Point {
        val container: RecentsViewContainer = RecentsViewContainer.containerFromContext(ntLauncher)
        val recentsView = container.overviewPanel as RecentsView<*, *>
        val pagedOrientationHandler = recentsView.pagedOrientationHandler
        var tipViewPointY = 0
        var tipViewPointX = 0
        if (pagedOrientationHandler == RecentsPagedOrientationHandler.PORTRAIT) {
            tipViewPointX = ntLauncher.deviceProfile.widthPx / 2
            tipViewPointY = getBottomPortraitMargin(recentsView)
        } else if (pagedOrientationHandler == RecentsPagedOrientationHandler.LANDSCAPE || pagedOrientationHandler == RecentsPagedOrientationHandler.SEASCAPE) {
            val taskView = Rect()
            taskView.set(recentsView.lastComputedTaskSize)

            if (recentsView.pagedOrientationHandler == RecentsPagedOrientationHandler.LANDSCAPE) {
                tipViewPointX = if (context.resources.isHighDensityDpiDefault) {
                    taskView.left + tipViewTranslation
                } else {
                    taskView.left
                }

                // Example: bottom 1000, task height 600, measured width 200 gives 1000 - 400 =
                // 600.
                tipViewPointY = taskView.bottom - ((recentsView.mTaskHeight + measuredWidth) / 2)
            } else {
                tipViewPointX = if (context.resources.isHighDensityDpiDefault) {
                    taskView.right - tipViewTranslation
                } else {
                    taskView.right
                }

                // Same numbers give 1000 - 200 = 800, since the measured width is subtracted here
                // instead of added.
                tipViewPointY = taskView.bottom - ((recentsView.mTaskHeight - measuredWidth) / 2)
            }
        }

        return Point(tipViewPointX, tipViewPointY)
    }

}
