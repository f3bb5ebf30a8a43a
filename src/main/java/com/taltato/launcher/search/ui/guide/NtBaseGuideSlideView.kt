/*
 * Base bottom sheet for the search guides; subclasses fill it by assigning mContent in
 * setContentView, which runs from onFinishInflate before the rounded background is applied. Drags
 * and back gestures are ignored, and setTranslationShift is forwarded only while the open or close
 * animation runs, so the sheet moves only through those animations. Layout centres the content
 * between the side insets and pins it to the bottom, with the bottom inset added to its measured
 * height.
 */
package com.taltato.launcher.search.ui.guide

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.window.BackEvent
import androidx.annotation.RequiresApi
import com.android.launcher3.Insettable
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.views.AbstractSlideInView

/**
 * An abstract bottom sheet for the search guide views.
 */
abstract class NtBaseGuideSlideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractSlideInView<Launcher>(context, attrs, defStyleAttr), Insettable {

    private val insets = Rect()
    private val DEFAULT_OPEN_DURATION = 200L

    abstract fun setContentView()

    /**
     * Closing always uses the fixed 200 ms duration.
     */
    override fun handleClose(animate: Boolean) {
        handleClose(animate, DEFAULT_OPEN_DURATION)
    }

    override fun canInterceptEventsInSystemGestureRegion() = true

    override fun onDrag(consumed: Float): Boolean {
        return true
    }

    override fun onDragEnd(distance: Float) {
        // Reports zero distance to the base class, however far the finger actually travelled.
        super.onDragEnd(0F)
    }

    override fun onControllerTouchEvent(ev: MotionEvent): Boolean {
        mSwipeDetector.onTouchEvent(ev)
        return true
    }

    override fun getScrimColor(context: Context): Int
            = getContext().getColor(R.color.popup_view_mask_bg_color)

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun onBackProgressed(backEvent: BackEvent) {}

    override fun onBackInvoked() {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        setContentView()
        val backgroundDrawable =
            getContext().getDrawable(R.drawable.ic_essential_search_guide_bg_rounded_corner_sheet)
        // Throws if the drawable resource cannot be loaded, and needs mContent to have been set by
        // setContentView first.
        setContentBackgroundWithParent(backgroundDrawable!!, mContent)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        val height = bottom - top
        val width = mContent.measuredWidth
        // Centres in the space left between the side insets, e.g. parent 1080 wide, left inset 40,
        // right inset 0, content 1000 gives 40 + (1080 - 1000 - 40 - 0) / 2 = 60.
        val childLeft = insets.left + (
            (right - left) - width - insets.left - insets.right) / 2
        mContent.layout(
            childLeft, height - mContent.measuredHeight, childLeft + width, height
        )
        setTranslationShift(mTranslationShift)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Re-measures after the base pass so the content grows by the bottom inset, e.g. a
        // measured 600 plus an inset of 48 gives an exact height of 648.
        val heightUsed = mContent.measuredHeight + insets.bottom
        val childHeightSpec =
            MeasureSpec.makeMeasureSpec(heightUsed, MeasureSpec.EXACTLY)
        mContent.measure(widthMeasureSpec, childHeightSpec)
    }

    override fun setInsets(insets: Rect) {
        this.insets.set(insets)
    }

    override fun setTranslationShift(translationShift: Float) {
        if (mOpenCloseAnimation.animationPlayer.isRunning) {
            super.setTranslationShift(translationShift)
        }
    }

    protected fun open(animate: Boolean) {
        mIsOpen = true

        if (animate) {
            setUpDefaultOpenAnimation().start()
        } else {
            // Calls the base directly because the override here would drop the shift while no
            // animation is running.
            super.setTranslationShift(TRANSLATION_SHIFT_OPENED)
            post { announceAccessibilityChanges() }
        }
    }

    override fun isOfType(type: Long): Boolean {
        return false
    }

}
