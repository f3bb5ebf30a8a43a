/*
 * Page indicator dots for the widget pages that forward changes to a PageChangeListener.
 * Active-page changes are passed on directly. Scroll progress within the last page span is mapped
 * to a 0–1 fraction through a ValueAnimator whose update listener reports it. Bottom insets become
 * bottom padding.
 */
package com.taltato.launcher.widgets.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.FloatProperty
import com.android.launcher3.pageindicators.PageIndicatorDots

class NtWidgetsPageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    PageIndicatorDots(context, attrs, defStyle) {


    var mOnActivePageChangedListener: PageChangeListener? = null

    private val valueAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener { valueAnimator ->
            mOnActivePageChangedListener?.onPageScrollPositionChanged(valueAnimator.animatedFraction)
        }
    }

    override fun setCurrentPositionAnimation(progress: Float, numPages: Float) {
        super.setCurrentPositionAnimation(progress, numPages)
        // This guard avoids dividing by zero when there is only one page.
        if (mNumPages <= 1 || numPages <= 0f) return
        val currentPageSize = numPages / (mNumPages - 1)
        val prePageOffset = numPages - currentPageSize
        // For example, with mNumPages 3 and numPages 1, the span is 0.5 and the offset is 0.5, so
        // progress 0.75 gives a fraction of 0.5.
        valueAnimation.setCurrentFraction((progress - prePageOffset) / currentPageSize)
    }

    override fun setActiveMarker(activePage: Int) {
        super.setActiveMarker(activePage)
        mOnActivePageChangedListener?.onNtActivePageChanged(activePage)
    }

    override fun setInsets(insets: Rect) {
        val bottomPadding = insets.bottom

        // Only the bottom padding follows the insets; the other sides keep their current padding.
        setPadding(paddingLeft,paddingTop,paddingRight,bottomPadding)
    }

    companion object {
        /**
         * The value is written straight to translationY, so it is in pixels.
         */
        val PROGRESS: FloatProperty<NtWidgetsPageIndicator> = object :
            FloatProperty<NtWidgetsPageIndicator>("indicatorVisibilityProgress") {
            override fun setValue(pageIndicator: NtWidgetsPageIndicator, visibilityProgress: Float) {
                pageIndicator.translationY = visibilityProgress
            }

            override fun get(pageIndicator: NtWidgetsPageIndicator): Float {
                return pageIndicator.translationY
            }
        }
    }
}
