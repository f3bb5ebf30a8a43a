/*
 * Shows the task long-press tip in overview until the recents-visited onboarding count reaches its
 * maximum. One state listener is added per call, and only while that count is below the maximum.
 * Arriving in overview (launcher or fallback recents) with more than one task shows the tip. Any
 * other final state closes open views carrying the tip's flag. In both cases, the listener removes
 * itself once the count has reached its maximum.
 */
package com.taltato.launcher.recent

import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.LauncherState
import com.android.launcher3.statemanager.BaseState
import com.android.launcher3.statemanager.StateManager
import com.android.launcher3.statemanager.StatefulActivity
import com.android.launcher3.util.OnboardingPrefs
import com.android.quickstep.fallback.RecentsState
import com.android.quickstep.views.RecentsView
import com.android.quickstep.views.RecentsViewContainer

abstract class OverviewTipHelper {
    companion object {
        @JvmStatic
        fun <T : BaseState<T>> addOverviewTipListener(activity: StatefulActivity<T>) {
            // Once the maximum is reached, no listener is added at all.
            if (!OnboardingPrefs.RECENTSVIEW_VISITED_COUNT.hasReachedMax(activity)) {
                activity.stateManager.addStateListener(
                    object : StateManager.StateListener<T> {
                        override fun onStateTransitionComplete(finalState: T) {
                            // Both states are checked because T may be the launcher's state type
                            // or the fallback recents state type.
                            if (finalState == LauncherState.OVERVIEW|| finalState == RecentsState.DEFAULT) {
                                // Casts assume the activity is a RecentsViewContainer whose
                                // overview panel is a RecentsView.
                                val recentsContainer = activity as RecentsViewContainer
                                val recentsView = recentsContainer.getOverviewPanel() as RecentsView<*, *>
                                // Needs at least two task views; with a single task nothing
                                // happens on this transition.
                                if (recentsView.taskViewCount > 1) {
                                    // Checked again on every transition because the count can
                                    // reach its maximum while the listener is registered.
                                    if (OnboardingPrefs.RECENTSVIEW_VISITED_COUNT.hasReachedMax(activity)) {
                                        activity.stateManager.removeStateListener(this)
                                    } else {
                                        TaskViewLongPressTipView.show(activity)
                                    }
                                }
                            } else if (AbstractFloatingView.hasOpenView(activity, 0x80000000L)
                            ) {
                                AbstractFloatingView.closeOpenViews(
                                    activity,
                                    false,
                                    0x80000000L
                                )
                                if (OnboardingPrefs.RECENTSVIEW_VISITED_COUNT.hasReachedMax(activity)) {
                                    activity.stateManager.removeStateListener(this)
                                }
                            }
                        }
                    })
            }
        }
    }
}
