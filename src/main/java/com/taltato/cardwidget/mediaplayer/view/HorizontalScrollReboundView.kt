/*
 * Turns a horizontal drag into a capped, rubber-band offset of this layout's content, and lets
 * subclasses react when a drag is released far enough. onInterceptTouchEvent claims a gesture once
 * it passes the touch slop horizontally before any vertical slop. onTouchEvent then feeds per-move
 * deltas into smoothScroller, whose finalX holds the running offset. On release, rollbackScroller
 * eases that offset back to zero. A long enough ACTION_UP also calls onSlidingSwitch.
 * computeScroll applies whichever scroller is running. Direction support flags and displayRatio
 * set the drag cap, the switch distance and which haptic effect plays.
 */
package com.taltato.cardwidget.mediaplayer.view

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.VibratorManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.annotation.RequiresApi
import app.common.AppDispatchers
import com.taltato.cardwidget.IHorizontalScrollableView
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
abstract class HorizontalScrollReboundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IHorizontalScrollableView {

    /**
     * Eases the content back to zero after release; only its running animation is applied in
     * computeScroll.
     */
    private val rollbackScroller: Scroller
    /**
     * Its finalX is the accumulated drag offset: each step is a zero-duration startScroll, so
     * finalX always holds the latest target.
     */
    private val smoothScroller: Scroller

    /**
     * downX and downY are the ACTION_DOWN point, used only for the slop test; lastX is the
     * previous move's X, for per-event deltas.
     */
    private var downX = 0f
    private var lastX = 0f
    private var downY = 0f

    /**
     * Drag origin for both the cap check and the release distance; reset on the first horizontal
     * move so travel inside the slop is not counted.
     */
    private var scrollStartX = 0f

    private var mActivePointerId = MotionEvent.INVALID_POINTER_ID

    private var touchSlop = 0.0

    private var isHorizontalSliding = false
    private var isVerticalSliding = false
    /**
     * Chooses which support flag getMaxScroll reads; true when the finger is right of
     * scrollStartX.
     */
    private var isSlidingToRight = false

    /**
     * Only checked when intercepting a move, so a gesture that is already being handled keeps
     * scrolling.
     */
    private var disableScroll = false
    private var supportLeft = true
    private var supportRight = true

    private val vibratorManager: VibratorManager

    /**
     * Scales both scroll caps, so the cap and the switch distance track the widget's display size.
     */
    private var displayRatio = 1.0f

    init {
        rollbackScroller = Scroller(context, AGGRESSIVE_EASE)
        smoothScroller = Scroller(context)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toDouble()
        vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
    }

    /**
     * The cap is 226 when the current direction is supported and 160 when it is not, times
     * displayRatio; at ratio 1.5 a supported drag caps at 339.
     */
    private fun getMaxScroll(): Int {
        return ((if (isSlidingToRight && supportRight || !isSlidingToRight && supportLeft) SCROLL_THRESHOLD else SCROLL_LIMIT_THRESHOLD) * displayRatio).toInt()
    }

    /**
     * 60% of the cap, truncated: 226 gives 135 and 160 gives 96.
     */
    private fun getSwitchThreshold(): Int {
        return (getMaxScroll() * 0.6).toInt()
    }

    /**
     * Starts at offset and moves by -offset, so it always ends at zero; for offset 150 it scrolls
     * from 150 to 0 over 400 ms with AGGRESSIVE_EASE.
     */
    private fun runRollbackAnim(offset: Int) {
        rollbackScroller.startScroll(
            offset,
            0,
            -offset,
            0,
            REBOUND_ANIM_DURATION
        )
        invalidate()
    }

    /**
     * Adds offset to the current finalX rather than setting an absolute position; with zero
     * duration, the next computeScroll jumps straight to the new total.
     */
    private fun smoothScrollTo(offset: Int) {
        smoothScroller.startScroll(
            smoothScroller.finalX, 0, offset, 0, 0
        )
        invalidate()
    }

    companion object {
        private const val TAG = "HorizontalScroll"

        private const val SCROLL_THRESHOLD = 226
        private const val SCROLL_LIMIT_THRESHOLD = 160

        private val AGGRESSIVE_EASE = PathInterpolator(0.440f, 0.000f, 0.000f, 1.000f)
        private const val REBOUND_ANIM_DURATION = 400

    }

    /**
     * A supported direction gets a single click and an unsupported one a double click, so the user
     * can feel that the swipe has no effect.
     */
    private fun vibrator(toRight: Boolean) {
        if (toRight) {
            vibratorManager.defaultVibrator.vibrate(if (supportRight) effectClick else effectDoubleClick)
        } else {
            vibratorManager.defaultVibrator.vibrate(if (supportLeft) effectClick else effectDoubleClick)
        }
    }

    /**
     * Both scrollers are checked each frame; if both are running, smoothScroller is applied second
     * and wins. postInvalidate keeps frames coming until they finish.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (rollbackScroller.computeScrollOffset()) {
            scrollTo(rollbackScroller.currX, rollbackScroller.currY)
            postInvalidate()
        }
        if (smoothScroller.computeScrollOffset()) {
            scrollTo(smoothScroller.currX, smoothScroller.currY)
            postInvalidate()
        }
    }

    fun disableHorizontalScroll(disable: Boolean) {
        disableScroll = disable
    }

    override fun isHScrollable(): Boolean {
        return !disableScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mActivePointerId = ev.getPointerId(ev.actionIndex)
                // A new touch stops any rebound in progress; zeroing finalX makes the new drag
                // accumulate from zero.
                if (rollbackScroller.isFinished.not()) rollbackScroller.abortAnimation()
                smoothScroller.finalX = 0
                downX = ev.x
                scrollStartX = ev.x
                downY = ev.y
                isHorizontalSliding = false
                isVerticalSliding = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (disableScroll) return super.onInterceptTouchEvent(ev)

                val pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex == -1) {
                    return super.onInterceptTouchEvent(ev)
                }

                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)

                val dx = abs(x - downX)
                val dy = abs(y - downY)

                // Nothing is decided until one axis passes the slop.
                if (dx > touchSlop || dy > touchSlop) {
                    // The horizontal test runs before the vertical flag is set, so an event that
                    // passes both slops at once is still claimed as horizontal.
                    if (dx > touchSlop && !isVerticalSliding) {
                        isHorizontalSliding = true
                        // Stops ancestors from taking the gesture back while this view drags.
                        parent.requestDisallowInterceptTouchEvent(isHorizontalSliding)
                    }
                    if (dy > touchSlop) {
                        isVerticalSliding = true
                    }
                    // Returns true only once horizontal sliding is set; the rest of the gesture
                    // then goes to onTouchEvent.
                    return isHorizontalSliding
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    private val effectClick: VibrationEffect by lazy {
        VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
    }

    private val effectDoubleClick: VibrationEffect by lazy {
        VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK)
    }

    /**
     * True until the first horizontal move of a gesture; reset on up or cancel.
     */
    private var beginMoving = true

    /**
     * The base version only plays haptic feedback; subclasses override it to act on the switch and
     * should call super to keep the vibration.
     */
    open fun onSlidingSwitch(right: Boolean) {
        AppDispatchers.Main.launch {
            vibrator(right)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(mActivePointerId)
                if (pointerIndex == -1) {
                    return super.onInterceptTouchEvent(event)
                }

                val offsetX = event.getX(pointerIndex)

                if (isHorizontalSliding) {
                    // Restarts the origin at the current finger so the jump across the slop does
                    // not show as an offset.
                    if (beginMoving) {
                        beginMoving = false
                        scrollStartX = offsetX
                        lastX = offsetX
                    }
                    val distanceX = offsetX - lastX
                    isSlidingToRight =
                        (offsetX - scrollStartX > 0f)
                    // Within the cap, content follows the finger. The negated delta means dragging
                    // right gives a negative scroll, which shifts the content right.
                    if (abs(scrollStartX - offsetX) < getMaxScroll()) {
                        smoothScrollTo(-(distanceX).roundToInt())
                    } else {
                        // slide to a big distance
                        var offset = 0
                        // Past the cap, the offset is pinned to plus or minus the cap. With a cap
                        // of 226: finalX 200 adds 26 to reach 226, finalX -200 adds -26 to reach
                        // -226, and finalX 0 jumps fully against the drag direction.
                        if (smoothScroller.finalX > 0) {
                            offset = getMaxScroll() - smoothScroller.finalX
                        } else if (smoothScroller.finalX < 0) {
                            offset = -(getMaxScroll() + smoothScroller.finalX)
                        } else {
                            offset = if (distanceX > 0) -(getMaxScroll()) else (getMaxScroll())
                        }
                        smoothScrollTo(offset)
                    }

                    lastX = offsetX
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Hands interception back to the parent and clears per-gesture state so the next
                // ACTION_DOWN starts fresh.
                parent.requestDisallowInterceptTouchEvent(false)
                mActivePointerId = MotionEvent.INVALID_POINTER_ID
                beginMoving = true
                isSlidingToRight = false
                if (!smoothScroller.isFinished) {
                    smoothScroller.abortAnimation()
                }
                // finalX still holds the last offset after the abort, so the rebound starts from
                // where the content was shown.
                runRollbackAnim(smoothScroller.finalX)

                val distanceX = event.x - scrollStartX
                // A cancel only rebounds; only a lifted finger beyond the switch distance counts.
                // The sign of the distance gives the direction.
                if(event.actionMasked == MotionEvent.ACTION_UP && abs(distanceX)>getSwitchThreshold()){
                    onSlidingSwitch(distanceX>0)
                }
            }

            else -> {}
        }
        return super.onTouchEvent(event)
    }

    /**
     * Takes effect on the next getMaxScroll call, including during a drag.
     */
    fun setDisplayRatio(ratio: Float) {
        displayRatio = ratio
    }

    /**
     * These flags only change the cap and the haptic effect; sliding is still allowed in an
     * unsupported direction.
     */
    fun supportSlideLeft(support: Boolean) {
        supportLeft = support
    }

    fun supportSlideRight(support: Boolean) {
        supportRight = support
    }
}
