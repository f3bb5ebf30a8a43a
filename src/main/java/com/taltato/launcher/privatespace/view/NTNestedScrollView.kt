/*
 * Nested scroll view that exposes isScrolling. The flag turns true on every scroll change and
 * turns false 400 ms after the last one.
 */
package com.taltato.launcher.privatespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.widget.NestedScrollView

class NTNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    var isScrolling = false
        private set

    private var scrollCheckTask: Runnable? = null

    private fun clearScrolling() {
        isScrolling = false
    }

    init {
        setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
            isScrolling = true
            // Each change cancels the pending reset and schedules a new one, so scrolls at 0, 100
            // and 200 ms clear the flag at 600 ms.
            scrollCheckTask?.let { removeCallbacks(it) }
            scrollCheckTask = Runnable { clearScrolling() }
            postDelayed(scrollCheckTask, 400L)
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending reset once the view leaves the window.
        scrollCheckTask?.let { removeCallbacks(it) }
    }
}
