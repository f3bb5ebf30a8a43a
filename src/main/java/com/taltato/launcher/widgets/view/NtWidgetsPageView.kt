package com.taltato.launcher.widgets.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import com.android.launcher3.Launcher
import com.android.launcher3.PagedView
import kotlin.math.atan
import kotlin.math.sqrt

class NtWidgetsPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : PagedView<NtWidgetsPageIndicator>(context, attrs, defStyle){

    private val TAG = "NtWidgetsPageView"

    private var launcher: Launcher? = Launcher.getLauncher(context)

    init {
        isHapticFeedbackEnabled = true
    }

    /**
     * This must be assigned before any touch reaches this view, because reading an unset lateinit
     * throws.
     */
    lateinit var ntWidgetsFullSheet: NtWidgetsFullSheet

    companion object{
        /**
         * Returns true if the point lies within the view's visible bounds.
         */
        @JvmStatic
        fun pointInView(v: View?, localX: Float, localY: Float): Boolean {
            return containsPoint(v, localX, localY)
        }

        /**
 * Returns true if the point lies within the view's global visible rect.
 */
        fun containsPoint(v: View?, localX: Float, localY: Float): Boolean {
            // A null view never contains the point.
            if (v != null) {
                val rect = Rect()
                v.getGlobalVisibleRect(rect)
                // The rect is in root-view coordinates, and the point is truncated to whole pixels
                // before the test.
                return rect.contains(localX.toInt(), localY.toInt())
            }
            return false
        }

        // When parent scrolling starts at 30-60 degrees, only allow scrolling after touch slop
        // is increased by TOUCH_SLOP_DAMPING_FACTOR, this value describes the starting
        // multiplier in an ease-in function
        const val TOUCH_SLOP_DAMPING_FACTOR = 4f

        // Mostly interested in vertical scrolling, so limit to 60 degrees
        const val MAX_SWIPE_ANGLE = (Math.PI / 3).toFloat()

        // Starting at 30 degrees, begin to increase the touch slop
        const val START_DAMPING_TOUCH_SLOP_ANGLE = (Math.PI / 6).toFloat()

    }

    /**
     * Paging starts only for swipes at 60° or less from horizontal. Between 30° and 60°, the touch
     * slop grows.
     */
    override fun determineScrollingStart(ev: MotionEvent) {
        val deltaX = ev.x - downMotionX
        val absDeltaX = Math.abs(ev.x - downMotionX)
        val absDeltaY = Math.abs(ev.y - downMotionY)

        // Calculate the scroll angle from touch down
        val slopMultiplier: Float = TOUCH_SLOP_DAMPING_FACTOR
        var slopFactor = 1f

        // Only start scrolling if we've pulled away beyond a certain angle. The range of the
        // degrees that we start touch slop increase (factor from 1 to TOUCH_SLOP_DAMPING_FACTOR)
        // for every degree from START_DAMPING_TOUCH_SLOP_ANGLE to MAX_SWIPE_ANGLE
        if (absDeltaX.compareTo(0f) != 0) {
            // Angle is in radians, from 0 (horizontal) to π/2 (vertical).
            val angle = atan((absDeltaY / absDeltaX).toDouble()).toFloat()
            if (absDeltaX > mTouchSlop || absDeltaY > mTouchSlop) {
                cancelCurrentPageLongPress()
            }

            // A touch starting on the primary list may always page; otherwise paging away from
            // the grid page towards the other tab is blocked. The down point is moved into the
            // window, where the list's visible rect lies.
            val window = IntArray(2).also { getLocationInWindow(it) }
            val shouldScrollAtAngle =
                    (containsPoint(ntWidgetsFullSheet.ntPrimaryRecycleView, downMotionX + window[0], downMotionY + window[1]) ||
                            !(if (!mIsRtl)
                                deltaX > 0 && currentPage==ntWidgetsFullSheet.aospWidgetsGridPage &&
                                        ntWidgetsFullSheet.isWorkTab() ||
                                        deltaX < 0 && currentPage==ntWidgetsFullSheet.aospWidgetsGridPage &&
                                        ntWidgetsFullSheet.isPrimaryTab()
                            else
                                deltaX < 0 && currentPage==ntWidgetsFullSheet.aospWidgetsGridPage &&
                                        ntWidgetsFullSheet.isWorkTab() ||
                                        deltaX > 0 && currentPage==ntWidgetsFullSheet.aospWidgetsGridPage &&
                                        ntWidgetsFullSheet.isPrimaryTab())
                            ) && !(angle > MAX_SWIPE_ANGLE)
            // Swipes steeper than MAX_SWIPE_ANGLE are left to vertical scrolling and never page.
            if (shouldScrollAtAngle) {
                val range: Float = MAX_SWIPE_ANGLE - START_DAMPING_TOUCH_SLOP_ANGLE
                if (angle > START_DAMPING_TOUCH_SLOP_ANGLE) {
                    // Increase the touch slop once the user has angled the touch near
                    // the vertical axis
                    val distanceIntoRange: Float = angle - START_DAMPING_TOUCH_SLOP_ANGLE
                    val scale: Float = distanceIntoRange / range
                    // For example, at 45° scale is (π/4−π/6)/(π/6) = 0.5, and the factor is 1 +
                    // √0.5·4 ≈ 3.83 times the normal slop.
                    slopFactor = 1 + sqrt(scale.toDouble()).toFloat() * slopMultiplier
                    super.determineScrollingStart(ev, slopFactor)
                    return
                }
                // Below 30°, the normal touch slop applies.
                super.determineScrollingStart(ev)
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The indicator is only updated when there is a scrollable range.
        if (mMaxScroll > 0) {
            mPageIndicator.setScroll(l, mMaxScroll)
        }
    }

    override fun onScrollOverPageChanged() {
        super.onScrollOverPageChanged()
        // Ticks once each time scrolling crosses onto another page.
        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }

    /**
     * A down that lands during edge-glow overscroll on the grid page in the work tab, outside the
     * primary list, skips super. That touch therefore does not immediately resume dragging.
     */
    override fun updateIsBeingDraggedOnTouchDown(ev: MotionEvent) {
        val overScrollAtStart: Boolean =
            !(mEdgeGlowLeft.isFinished() && mEdgeGlowRight.isFinished())
        val window = IntArray(2).also { getLocationInWindow(it) }
        if (containsPoint(ntWidgetsFullSheet.ntPrimaryRecycleView, downMotionX + window[0], downMotionY + window[1])
            || !overScrollAtStart
            || currentPage != ntWidgetsFullSheet.aospWidgetsGridPage
            || !ntWidgetsFullSheet.isWorkTab()
        ) {
            super.updateIsBeingDraggedOnTouchDown(ev)
        }
    }
}
