/*
 * While VISIBLE, takes every touch from its children and consumes it. When not VISIBLE, both
 * methods return false, so children receive events and unhandled ones are not consumed here.
 */
package com.taltato.launcher.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.InsettableFrameLayout

@StabilityInferred(parameters = 1)
class TouchInterceptViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : InsettableFrameLayout(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // intercept all touch events if shown
        return visibility == VISIBLE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // consume all touch events if shown
        return visibility == VISIBLE
    }
}
