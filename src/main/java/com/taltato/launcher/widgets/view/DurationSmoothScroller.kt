/*
 * A LinearSmoothScroller whose scroll always takes the given duration and uses the given
 * interpolator, whatever the distance.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.sqrt

class DurationSmoothScroller(
    private val duration: Int,
    private val interpolator: Interpolator,
    context: Context,
) : LinearSmoothScroller(context) {

    override fun calculateTimeForScrolling(dx: Int): Int {
        return duration
    }

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
        val dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
        val dy = calculateDyToMakeVisible(targetView, verticalSnapPreference)
        // The distance is used only to skip the update when the target is already in place. For
        // example, dx 3 and dy 4 give a distance of 5, so the update still runs.
        val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
        if (distance == 0) {
            return
        }
        // The offsets are negated because calculateDx/DyToMakeVisible return how far the view must
        // move, and the scroll runs the opposite way.
        action.update(-dx, -dy, duration, interpolator)
    }
}
