/*
 * Extension functions on RecentsView that run the clear-all collect and expand animation, slide
 * and fade neighbouring pages, and copy scale, alpha and primary translation to the live tile's
 * remote targets. animateClearAll builds one AnimatorSet and stores it in clearAllAnimatorSet.
 * That set combines the page scale, icon alpha, actions alpha and per-page offset animators, and
 * its end listener undoes the temporary state. mIsCollected, mIsInClearAllEvent, currentRotation
 * and the two task-view lists are shared with resetAndExitRecents and the end listeners. The
 * live-tile helpers act only when enableDrawingLiveTile is set and the view is the running task,
 * and each of them calls redrawLiveTile after updating every remote handle.
 */
package app.layout2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import app.binder.Logger
import app.events.EventTracker
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.BaseActivity
import com.android.launcher3.util.Executors
import com.android.launcher3.views.ActivityContext
import com.android.quickstep.RemoteTargetGluer
import com.android.quickstep.orientation.RecentsPagedOrientationHandler
import com.android.quickstep.views.GroupedTaskView
import com.android.quickstep.views.RecentsView
import com.android.quickstep.views.RecentsViewContainer
import com.android.quickstep.views.TaskView
import com.taltato.launcher.privatespace.PrivateSpaceController
import com.taltato.launcher.recent.TaskViewLongPressTipView
import kotlin.math.abs

/**
 * Easing curve for the neighbour slide animators that animateClearAll creates.
 */
private val standardInterpolator = PathInterpolator(0.4f, 0f, 0f, 1f)
/**
 * The live tile gets the new scale only if currentTaskView equals runningTaskView, so a null
 * argument scales it only when there is no running task view.
 */
fun RecentsView<*, *>.setPageScale(currentTaskView: TaskView?, scale: Float) {
    scaleX = scale
    scaleY = scale
    updateLiveTileScale(currentTaskView, scale)
    currentTaskView?.updateFullscreenParams()
}

fun RecentsView<*, *>.animateClearAll(
    currentTaskView: TaskView?,
    isCollected: Boolean,
    callback: Runnable? = Runnable {
    },
) {
    // A call that asks for the current mIsCollected state is ignored, and so is a call whose task
    // view is not on the current page.
    if (currentTaskView == null || currentTaskView != getCurrentPageTaskView() || mIsCollected == isCollected) {
        Logger.log(
            "RecentsViewExt",
            "the currentTaskView is not the currentPageTaskView " +
                    "isCollected $mIsCollected , currentTaskView $currentTaskView, " +
                    "currentPageTaskView ${getCurrentPageTaskView()} "
        )
        return
    }
    // The flag is set before the animation starts, so a repeated request for the same state during
    // the animation is rejected by the guard above.
    mIsCollected = isCollected
    endLongPressAnimation()
    // Closes open floating views that match the given type mask, animated.
    AbstractFloatingView.closeOpenViews(
        mContainer as ActivityContext, true,
        2147483648L
    )
    // This stays true after a collect and is cleared only by the expand end listener or by
    // resetAndExitRecents.
    mIsInClearAllEvent = true
    clearAllAnimatorSet = AnimatorSet()
    // The end listener restores z-order, drops the set reference, shows the far pages again and
    // then either finishes the expand or shows the long-press tip after a collect.
    clearAllAnimatorSet!!.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            currentTaskView.translationZ = 0f
            clearAllAnimatorSet = null
            for (tv in notDoClearScaleTaskViewsList) {
                tv.visibility = View.VISIBLE
            }
            if (!isCollected) {
                mIsInClearAllEvent = false
                // A rotation recorded in currentRotation during the event is applied only after an
                // expand finishes; -1 means none is pending.
                if (currentRotation != -1) {
                    animateRecentsRotationInPlace(currentRotation)
                    currentRotation = -1
                }
            } else {
                TaskViewLongPressTipView.show(
                    RecentsViewContainer.containerFromContext(getContext()) as BaseActivity,
                    true
                )
            }
            callback?.run()
        }
    })

    val pageIndex = getCurrentPage()
    // Lifts the current page above its neighbours, which get 998 - i further down.
    currentTaskView.translationZ = 999f
    setPageScale(currentTaskView, 1f)
    // A collect animates the scale property from 1 to 1.05, and an expand animates it from 1.05
    // back to 1.
    val scaleHalder =
        PropertyValuesHolder.ofFloat(
            RecentsView.CLEAR_ALL_EVENT_SCALE_PROPERTY_HOLDER,
            if (isCollected) 1f else 1.05f, if (!isCollected) 1f else 1.05f
        )
    val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
        currentTaskView.recentsView, scaleHalder
    )
    scaleAnimator.interpolator = RecentsView.STAND_PATH_INTER
    clearAllAnimatorSet!!.play(scaleAnimator)

    val iconAnimatorSet = AnimatorSet()
    playIconAlphaAnimation(iconAnimatorSet, pageIndex, isCollected)
    clearAllAnimatorSet!!.play(iconAnimatorSet)

    val actionAnimator = ObjectAnimator.ofFloat(
        mActionsView, View.ALPHA, if (isCollected) 0f else 1f
    )
    clearAllAnimatorSet!!.play(actionAnimator)
    // Distance between adjacent pages on the primary axis: the task width or the height plus
    // thumbnail top margin, as the orientation handler picks, plus page spacing. For example, 600
    // + 40 gives 640.
    val taskMovePageSize = mOrientationHandler.getPrimaryValue(
        mTaskWidth,
        mTaskHeight + (mContainer as ActivityContext).deviceProfile.overviewTaskThumbnailTopMarginPx
    ).toFloat() + (mContainer as ActivityContext).deviceProfile.overviewPageSpacing
    doClearScaleTaskViewsList.clear()
    notDoClearScaleTaskViewsList.clear()
    // Pages more than two away from the current one are hidden for the duration and shown again by
    // the end listener. The rest are collected with the current page first, and the current page
    // skips the offset code.
    for (i in 0 until getTaskViewCount()) {
        val taskView = requireTaskViewAt(i)
        if (abs(i - getCurrentPage()) > 2) {
            taskView.visibility = View.INVISIBLE
            notDoClearScaleTaskViewsList.add(taskView)
        } else {
            if (taskView == currentTaskView) {
                doClearScaleTaskViewsList.add(0, taskView)
                continue
            }
            doClearScaleTaskViewsList.add(taskView)
        }
        // Signed distance to the current page, flipped for an expand and flipped again for LTR.
        // Trace: pageIndex 3, i 1, size 640, collect, LTR gives -1280, then -1280, then 1280.
        if (pageIndex != i) {
            val offset = if (i < pageIndex) {
                -(pageIndex - i) * taskMovePageSize
            } else {
                (i - pageIndex) * taskMovePageSize
            }.let {
                if (isCollected)
                    it
                else
                    -it
            }.let {
                if (isLayoutRtl)
                    it
                else
                    -it
            }
            // Registers on the whole set rather than the page animator: a collect hides this
            // page's icons at set start, and an expand restores them at set end.
            addIconAlphaListener(clearAllAnimatorSet!!, taskView, isCollected)
            val offsetAnimator = createTaskOffsetAnimator(
                taskView,
                true,
                0f,
                offset,
                400L,
                standardInterpolator
            )
            // Keeps neighbours under the current page (999), with lower indices drawn above higher
            // ones.
            taskView.translationZ = (998 - i).toFloat()
            offsetAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    taskView.translationZ = 0f
                    // After a collect, each neighbour is made fully transparent once its slide
                    // ends, leaving only the current page visible.
                    if (isCollected) {
                        setTaskAlpha(taskView, 0f)
                        taskView.alpha = 0f
                    }
                }
            })
            clearAllAnimatorSet!!.play(offsetAnimator)
            // This also pushes alpha 1 to the live tile when the page is the running task.
            setTaskAlpha(taskView, 1f)
        }
    }
    // The set duration overrides every child's duration, including the 80 ms icon fades.
    clearAllAnimatorSet!!.setDuration(400L)
    clearAllAnimatorSet!!.start()
}

/**
 * Runs consumer only when the running task is private. It then unhides that task, switches it to
 * its screenshot and invalidates each thumbnail so it redraws.
 */
fun RecentsView<*, *>.runIfPrivateTaskRunning(consumer: Runnable) {
    if (runningTaskView?.isPrivateTaskView == true) {
        consumer.run()
        setRunningTaskHidden(false)
        setRunningTaskViewShowScreenshot(true)
        runningTaskView?.apply {
            for (iv in taskContainers) {
                iv.thumbnailViewDeprecated.invalidate()
            }
        }
    }
}

/**
 * The listener fires at the start and end of the given set, not of a single page animator.
 */
fun RecentsView<*, *>.addIconAlphaListener(
    animatorSet: AnimatorSet, currentTaskView: TaskView, isCollected: Boolean
) {
    animatorSet.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (!isCollected) {
                applyIconAlpha(currentTaskView, false)
            }
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            if (isCollected) {
                applyIconAlpha(currentTaskView, true)
            }
        }
    })
}

/**
 * Only the first container's icon is changed, plus the second icon for a grouped view.
 */
fun RecentsView<*, *>.applyIconAlpha(currentTaskView: TaskView, hidden: Boolean) {
    val iconAlpha = if (hidden) 0f else 1f
    currentTaskView.taskContainers.first().iconView.asView().alpha = iconAlpha
    if (currentTaskView is GroupedTaskView) {
        currentTaskView.secondIconView.asView().alpha = iconAlpha
    }
}

/**
 * The start alpha is applied at once, so the fade runs 1 to 0 for a collect and 0 to 1 for an
 * expand; the caller starts the set.
 */
fun RecentsView<*, *>.playIconAlphaAnimation(
    animatorSet: AnimatorSet, index: Int, collected: Boolean
) {
    val taskView = requireTaskViewAt(index)
    taskView.taskContainers.first().iconView.asView().alpha = if (collected) 1f else 0f
    ObjectAnimator.ofFloat(
        taskView.taskContainers.first().iconView.asView(),
        View.ALPHA,
        if (collected) 0f else 1f
    ).let {
        it.duration = 80
        animatorSet.play(it)
    }
    if (taskView is GroupedTaskView) {
        taskView.secondIconView.asView().alpha = if (collected) 1f else 0f
        ObjectAnimator.ofFloat(
            taskView.secondIconView.asView(),
            View.ALPHA,
            if (collected) 0f else 1f
        ).let {
            it.duration = 80
            animatorSet.play(it)
        }
    }
}

/**
 * The live tile alpha follows only when the view is the running task and live tile drawing is on.
 */
fun RecentsView<*, *>.setTaskAlpha(taskView: TaskView, alpha: Float) {
    taskView.alpha = alpha

    if (enableDrawingLiveTile && taskView == runningTaskView) {
        updateLiveTileAlpha(alpha)
    }
}

/**
 * Adds the icon, previous-page and next-page animators to one set without starting it.
 */
fun RecentsView<*, *>.playPageAnimations(
    animatorSet: AnimatorSet,
    index: Int,
    isCollected: Boolean
) {
    playIconAlphaAnimation(animatorSet, index, isCollected)
    playPreviousPageAnimation(animatorSet, index, isCollected)
    playNextPageAnimation(animatorSet, index, isCollected)
}

/**
 * Returns false when there is no running task view, and true if any of its containers holds one of
 * the two task kinds.
 */
fun RecentsView<*, *>.hasSpecialRunningTask(): Boolean {
    val list = runningTaskView?.taskContainers ?: return false
    return list.any {
        isBreathExerciseTask(it.task) || isWidgetAcceptActivityTask(it.task)
    }
}

/**
 * Flags, scale and actions alpha are reset synchronously. In the finish callback, clearing the
 * recent tasks is posted to the UI helper handler, while view removal and going home run inline.
 * The log call runs either way.
 */
fun RecentsView<*, *>.resetAndExitRecents() {
    // With a null task view, the live tile scale is reset only when there is no running task view.
    setPageScale(null, 1f)
    mIsInClearAllEvent = false
    mIsCollected = false
    currentRotation = -1
    mActionsView.alpha = 1f
    finishRecentsAnimation(true, false) {
        val recentsView = this
        Executors.UI_HELPER_EXECUTOR.handler.post {
            clearRecentTasks(recentsView)
        }
        removeAllTaskViews()
        startHome()
    }
    EventTracker.logClearAll(1)
}

private fun clearRecentTasks(recentsView: RecentsView<*, *>) {
    recentsView.mAm.removeAllRecentTasks2(
        (recentsView.mContainer as ActivityContext).asContext()
    )
}

/**
 * Sets alpha right away (1 for the target page, otherwise 0), jumps the primary offset to base +
 * startOffSet and returns an unstarted animator toward base + endOffSet.
 */
fun RecentsView<*, *>.createTaskOffsetAnimator(
    taskView: TaskView,
    isTargetPage: Boolean,
    startOffSet: Float,
    endOffSet: Float,
    duration: Long = 300L,
    interpolatorValue: Interpolator = RecentsView.STAND_PATH_INTER,
): ObjectAnimator {
    taskView.alpha = if (isTargetPage) 1f else 0f
    if (enableDrawingLiveTile && taskView == runningTaskView) {
        updateLiveTileAlpha(if (isTargetPage) 1f else 0f)
    }

    taskView.orientationPrimaryTaskOffsetTranslation.set(
        taskView, taskView.primaryTaskOffsetTranslation + startOffSet
    )

    val animator = ObjectAnimator.ofFloat(
        taskView,
        taskView.orientationPrimaryTaskOffsetTranslation,
        taskView.primaryTaskOffsetTranslation + endOffSet
    )

    animator.interpolator = interpolatorValue
    animator.duration = duration
    return animator
}

/**
 * No running task view gives true. Because && binds tighter than ||, the auto-lock check applies
 * only to the settings case, and any matching case still needs the view to be clickable as a live
 * tile.
 */
fun RecentsView<*, *>.canLaunchRunningTask(): Boolean {
    val runningTaskView = runningTaskView ?: return true

    if (runningTaskView.isAppLockedTaskView
        || runningTaskView.isPrivateTaskView
        || isSettingsTask(runningTaskView.firstTask) &&
        PrivateSpaceController.get(context)
            .isAutoLockEnabled(runningTaskView.context)
    ) {
        if (runningTaskView.isClickableAsLiveTile) {
            return true
        }
    }
    return false
}

/**
 * An expand starts at -100 in portrait, 200 in seascape and -200 otherwise, and ends at the
 * negation. A collect moves from 0 to -50. Passing collected as isTargetPage shows the page when
 * collecting and hides it when expanding.
 */
fun RecentsView<*, *>.playNextPageAnimation(
    animatorSet: AnimatorSet, index: Int, collected: Boolean
) {
    val next = index + 1
    if (next < getTaskViewCount()) {
        val nextTaskView = requireTaskViewAt(next)

        val (s, e) = if (!collected) {
            var s = if (pagedOrientationHandler == RecentsPagedOrientationHandler.PORTRAIT) -100f else -200f
            if (pagedOrientationHandler == RecentsPagedOrientationHandler.SEASCAPE) {
                s = 200f
            }
            s to -s
        } else {
            0f to -50f
        }

        animatorSet.play(createTaskOffsetAnimator(nextTaskView, collected, s, e))
    }
}

/**
 * Mirrors the next-page signs: an expand starts at 100 in portrait, -200 in seascape and 200
 * otherwise; a collect ends at 50.
 */
fun RecentsView<*, *>.playPreviousPageAnimation(
    animatorSet: AnimatorSet, index: Int, collected: Boolean
) {
    val pre = index - 1
    if (pre >= 0) {
        val preTaskView = requireTaskViewAt(pre)

        val (s, e) = if (!collected) {
            var s = if (pagedOrientationHandler == RecentsPagedOrientationHandler.PORTRAIT) 100f else 200f
            if (pagedOrientationHandler == RecentsPagedOrientationHandler.SEASCAPE) {
                s = -200f
            }
            s to -s
        } else {
            0f to 50f
        }

        animatorSet.play(createTaskOffsetAnimator(preTaskView, collected, s, e))
    }
}

/**
 * Acts only on the running task while live tile drawing is on, and invalidates each snapshot so it
 * redraws with the new flag.
 */
fun RecentsView<*, *>.setOrientationChangeAnimation(taskView: TaskView, inChange: Boolean) {
    if (enableDrawingLiveTile && taskView == runningTaskView) {
        taskView.setInOrientationChangeAnimation(inChange)
        for (taskContainer in taskView.taskContainers) {
            taskContainer.snapshotView.invalidate()
        }
    }
}

/**
 * Sets the same alpha on every remote target's simulator, then redraws once.
 */
fun RecentsView<*, *>.updateLiveTileAlpha(alpha: Float) {
    if (enableDrawingLiveTile) {
        runActionOnRemoteHandles { remoteTargetHandle: RemoteTargetGluer.RemoteTargetHandle ->
            setRemoteAlpha(alpha, remoteTargetHandle)
        }
        redrawLiveTile()
    }
}

private fun setRemoteAlpha(alpha: Float, remoteTargetHandle: RemoteTargetGluer.RemoteTargetHandle) {
    remoteTargetHandle.taskViewSimulator.setAlpha(alpha)
}

/**
 * Writes scale into each simulator's recentsViewScale before redrawing.
 */
fun RecentsView<*, *>.updateLiveTileScale(currentTaskView: TaskView?, scale: Float) {
    if (enableDrawingLiveTile && currentTaskView == runningTaskView) {
        runActionOnRemoteHandles { remoteTargetHandle: RemoteTargetGluer.RemoteTargetHandle ->
            setRemoteScale(scale, remoteTargetHandle)
        }
        redrawLiveTile()
    }
}

private fun setRemoteScale(value: Float, remoteTargetHandle: RemoteTargetGluer.RemoteTargetHandle) {
    remoteTargetHandle.taskViewSimulator.recentsViewScale.value = value
}

/**
 * A nullable receiver is accepted, and nothing happens when it is null.
 */
fun RecentsView<*, *>?.updateLiveTilePrimaryTranslation(taskView: TaskView) {
    if (this != null && enableDrawingLiveTile && taskView == runningTaskView) {
        runActionOnRemoteHandles { remoteTargetHandle: RemoteTargetGluer.RemoteTargetHandle ->
            setRemotePrimaryTranslation(
                taskView,
                remoteTargetHandle
            )
        }
        redrawLiveTile()
    }
}

private fun setRemotePrimaryTranslation(
    currentTaskView: TaskView,
    remoteTargetHandle: RemoteTargetGluer.RemoteTargetHandle
) {
    // Copies the view's current primary offset into the simulator, so the live tile tracks the
    // view's slide.
    remoteTargetHandle.taskViewSimulator.taskPrimaryTranslation.value =
        currentTaskView.primaryTaskOffsetTranslation
}

/**
 * Binds only for the running task with live tile drawing on. Each frame sends the animated value
 * as live tile alpha, and the orientation-change flag stays set from start to end.
 */
fun RecentsView<*, *>.bindLiveTileAlphaAnimator(
    taskView: TaskView,
    alphaObjectAnimator: ObjectAnimator
) {
    if (enableDrawingLiveTile && taskView == runningTaskView) {
        alphaObjectAnimator.addUpdateListener { animation: ValueAnimator ->
            onLiveTileAnimatorUpdate(
                this, animation
            )
        }
        alphaObjectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@bindLiveTileAlphaAnimator.setOrientationChangeAnimation(taskView, false)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                this@bindLiveTileAlphaAnimator.setOrientationChangeAnimation(taskView, true)
            }
        })
    }
}

private fun onLiveTileAnimatorUpdate(
    recentsView: RecentsView<*, *>,
    animation: ValueAnimator
) {
    // The cast requires the animator to produce Float values.
    val alpha = animation.animatedValue as Float
    recentsView.updateLiveTileAlpha(alpha)
}
