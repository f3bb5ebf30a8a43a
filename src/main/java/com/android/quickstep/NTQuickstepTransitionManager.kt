/*
 * Builds the launcher's app-open and app-close window transitions as spring-driven rectangle
 * animations that move a floating copy of the launched icon or card together with the app window
 * surfaces. A launch starts in NTAppLaunchAnimationRunner.onAnimationStart, from the system
 * callback, or in startOpenAppAnim, from the view ClickTracker last recorded. Both reach
 * getOpeningWindowSpringAnim, which picks the synchronous configLaunchSpringAnim or the
 * transaction-based configAsyncLaunchSpringAnim, and ties the spring's start to the AnimatorSet.
 * When an opening spring ends, the final window matrix, crop, radius and scale of each opening
 * task go into TransitionSmoothHelper. configAsyncSpringWindowCloseAnim reads that data back so a
 * close starts from the rectangle the open ended on. Entries in mTaskStartParams for the launched
 * task are read once and removed while a launch is configured.
 */
package com.android.quickstep

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Trace
import android.util.Pair
import android.util.Size
import android.view.RemoteAnimationTarget
import android.view.View
import android.view.ViewGroup

import app.anim.AppStartBoostListener
import app.binder.Logger
import app.velnovo.AsyncFloatingIconView
import debug.DebugFlags
import app.launcher.anim.ClickTracker
import spring.AsyncRectFSpringAnim

import com.android.internal.policy.ScreenDecorationsUtils
import com.android.launcher3.BubbleTextView
import com.android.launcher3.LauncherAnimationRunner
import com.android.launcher3.LauncherState
import com.android.launcher3.QuickstepTransitionManager
import com.android.launcher3.RemoveAnimationSettingsTracker
import com.android.launcher3.Utilities
import com.android.launcher3.util.Executors
import com.android.launcher3.util.RunnableList
import com.android.launcher3.util.window.RefreshRateTracker
import com.android.launcher3.views.FloatingIconView
import com.android.launcher3.views.ListenerView
import com.android.quickstep.util.AnimUtils
import com.android.quickstep.util.RectFSpringAnim
import com.android.quickstep.util.SurfaceTransaction
import com.android.quickstep.utils.TransitionSmoothHelper
import com.android.quickstep.utils.WindowModeHelper
import com.android.quickstep.views.FloatingWidgetView
import com.android.quickstep.views.TaskView
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.launcher.card.ai.LauncherIxnoVanHostView
import com.taltato.launcher.widget.CardViewHost

import viewanim.AnimationInterpolators

class NTQuickstepTransitionManager(context: Context) :
    QuickstepTransitionManager(context) {

    /**
     * Adds the opening window spring to the set and, when the launcher itself is a closing target,
     * also plays the launcher content animator in the same set. It returns the spring so the
     * caller can attach listeners and hand it to result.setAnimation.
     */
    private fun composeIconAndWidgetLaunchSpringAnimator(
        animation: AnimatorSet,
        v: View,
        appTargets: Array<RemoteAnimationTarget>,
        wallpaperTargets: Array<RemoteAnimationTarget>,
        nonAppTargets: Array<RemoteAnimationTarget>,
        launcherClosing: Boolean,
        result: LauncherAnimationRunner.AnimationResult
    ): RectFSpringAnim {
        // Length of one display frame at the current refresh rate, for example about 16 ms at 60
        // Hz. It is passed on to getLauncherContentAnimator.
        val singleFrameMs = RefreshRateTracker.getSingleFrameMs(mLauncher)

        val anim = getOpeningWindowSpringAnim(
            animation, v, appTargets,
            wallpaperTargets, nonAppTargets
        )

        if (launcherClosing) {
            // The returned pair holds the content animator in first and a runnable in second. The
            // runnable is run from the end listener of the whole set, not at the end of the
            // content animator.
            val launcherContentAnimator = getLauncherContentAnimator(
                true,
                singleFrameMs, false, result
            )
            animation.play(launcherContentAnimator.first)
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    launcherContentAnimator.second.run()
                }
            })
        }

        return anim
    }


    /**
     * Chooses between the synchronous and async spring configuration and links the spring to the
     * AnimatorSet. The spring is not a child of the set, so this listener starts it when the set
     * starts and cancels it when the set is cancelled. Ending the set does not end the spring.
     */
    private fun getOpeningWindowSpringAnim(
        anim: AnimatorSet,
        launchedView: View,
        appTargets: Array<RemoteAnimationTarget>,
        wallpaperTargets: Array<RemoteAnimationTarget>,
        nonAppTargets: Array<RemoteAnimationTarget>
    ): RectFSpringAnim {
        // Views of type LauncherIxnoVanHostView use the synchronous spring whatever the value of
        // DebugFlags.ASYNC_SPRING_ANIM_ENABLED.
        val windowAnim: RectFSpringAnim = if (launchedView is LauncherIxnoVanHostView) {
            configLaunchSpringAnim(
                launchedView, appTargets, wallpaperTargets, nonAppTargets
            )
        } else {
            if (!DebugFlags.ASYNC_SPRING_ANIM_ENABLED) {
                configLaunchSpringAnim(
                    launchedView, appTargets, wallpaperTargets, nonAppTargets
                )
            } else {
                configAsyncLaunchSpringAnim(
                    launchedView, appTargets, wallpaperTargets, nonAppTargets
                )
            }
        }

        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                windowAnim.cancel()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // An empty PointF starts the spring with zero initial velocity.
                windowAnim.start(mLauncher, mDeviceProfile, PointF())
            }
        })

        // Add a dummy animator to make the default duration to be 500ms;
        anim.play(ValueAnimator.ofFloat(0f, 1f).setDuration(500))

        // The caller gets the spring, not the set, so it can add its own listeners to the window
        // motion.
        return windowAnim
    }

    /**
     * Returns [RectFSpringAnim] configured for launching an app from an icon or a card widget.
     */
    protected fun configLaunchSpringAnim(
        v: View?,
        appTargets: Array<RemoteAnimationTarget>,
        wallpaperTargets: Array<RemoteAnimationTarget>?,
        nonAppTargets: Array<RemoteAnimationTarget>?
    ): RectFSpringAnim {
        // Reads defaultWindowTargetRect once into a local that shadows the inherited property.
        // Every later use in this method then refers to this one reference.
        val defaultWindowTargetRect = defaultWindowTargetRect
        // Wraps all target arrays in a RemoteAnimationTargets bound to MODE_OPENING. It is
        // released in the end listener only when ClickTracker asks for it.
        val targets = RemoteAnimationTargets(
            appTargets, wallpaperTargets, nonAppTargets,
            RemoteAnimationTarget.MODE_OPENING
        )
        // The first app target, which may be null. The card branch handles a null primary by
        // skipping the lookup in mTaskStartParams.
        val primary = targets.getFirstAppTarget()
        // The window bounds take any rotation change among the app targets into account. startRect
        // and startWindowRect begin as copies of these bounds.
        val windowTargetBounds = getWindowTargetBounds(appTargets, getRotationChange(appTargets))
        val startRect = RectF(windowTargetBounds)
        // When every app target is translucent, the floating view is created without hiding the
        // original, and the card window alpha fades out during the launch.
        val appTargetsAreTranslucent = areAllTargetsTranslucent(appTargets)
        val startWindowRect = RectF(startRect)
        // Map the start rect into the coordinates of the first opening target
        for (target in appTargets) {
            // Only the first MODE_OPENING target is used, because of the break. If no target is
            // opening, startWindowRect keeps the raw window bounds.
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                transferRectToTargetCoordinate(target, startRect, true, startWindowRect)
                break
            }
        }

        // At most one of floatingIconView and floatingWidget is set: the widget for a
        // CardViewHost, the icon for any other non-null view. When v is null, rv stays null and
        // the spring runs without a runner.
        var floatingIconView: FloatingIconView? = null
        var floatingWidget: FloatingWidgetView? = null
        var rv: SpringAnimRunner? = null
        val anim0: RectFSpringAnim
        // The window's starting corner radius. It stays 0 when v is null. windowCornerRadius is
        // the radius the window reaches at full size.
        var cornerRadius = 0f
        val windowCornerRadius =
            WindowModeHelper.getScaledWindowCornerRadius(mLauncher)
        val isCardFloatingView = v is CardViewHost
        if (isCardFloatingView) {
            var backgroundColor = 0
            if (primary != null) {
                // mTaskStartParams maps a task id to a pair, and for cards its second value is the
                // background color. The entry is removed even when it was not present, so it
                // cannot affect a later launch of the same task.
                if (mTaskStartParams.containsKey(primary.taskId)) {
                    // Only read after containsKey has found the key.
                    val pair = mTaskStartParams[primary.taskId] as Pair<Int, Int>?
                    backgroundColor = pair!!.second
                }
                mTaskStartParams.remove(primary.taskId)
            }
            // A color of 0 means no color was recorded, so the default background for the primary
            // target is used instead.
            if (backgroundColor == 0) {
                backgroundColor = FloatingWidgetView.getDefaultBackgroundColor(mLauncher, primary)
            }
            // The floating widget is sized to the window start rect, truncated to whole pixels.
            // For example, 1080.6 x 2400.0 becomes Size(1080, 2400).
            floatingWidget = FloatingWidgetView.getFloatingWidgetView(
                mLauncher, v as CardViewHost, defaultWindowTargetRect,
                Size(startWindowRect.width().toInt(), startWindowRect.height().toInt()),
                windowCornerRadius, appTargetsAreTranslucent, backgroundColor,
            )
            // The card's starting radius comes from the floating widget only when the display
            // supports rounded window corners. Otherwise it is 0.
            cornerRadius =
                if (ScreenDecorationsUtils.supportsRoundedCornersOnWindows(mLauncher.resources)) {
                    floatingWidget.initialCornerRadius
                } else {
                    0f
                }
        } else if (v != null) {
            floatingIconView = FloatingIconView.getFloatingIconView(
                mLauncher, v,
                null,
                null,
                !appTargetsAreTranslucent,
                defaultWindowTargetRect,
                true
            )
            // Half the target rect width, so the window starts as a circle of the icon's size. For
            // example, a 120 px wide icon rect gives a radius of 60.
            cornerRadius = defaultWindowTargetRect.width() / 2f
        }

        // The spring runs from the icon rect (defaultWindowTargetRect) to the full window rect
        // (startWindowRect). The close path passes its rects in the same order: start, then end.
        anim0 = RectFSpringAnim(
            RectFSpringAnim.DefaultSpringConfig(
                mLauncher, mDeviceProfile,
                defaultWindowTargetRect, startWindowRect,
                1
            )
        )

        // The icon rect rounded to whole pixels and the full device screen rect. Both are passed
        // to SpringAnimRunner as its integer start and end bounds.
        val startRectSafe = Rect()
        defaultWindowTargetRect.round(startRectSafe)
        val endRectSafe = Rect(
            0, 0,
            mDeviceProfile.widthPx, mDeviceProfile.heightPx
        )

        if (floatingIconView != null) {
            anim0.addAnimatorListener(floatingIconView)
            // When the floating icon's target position changes, the spring is retargeted through
            // onTargetPositionChanged.
            floatingIconView.setOnTargetChangeListener(anim0::onTargetPositionChanged)

            val taskId = targets.getFirstAppTargetTaskId()
            // The default Pair(0, 0) is used when no start parameters were stored for the task.
            // The entry is removed right after it is read.
            val startTypeAndOpenMode = mTaskStartParams.getOrDefault(
                taskId,
                Pair.create(0, 0)
            )
            mTaskStartParams.remove(taskId)
            // The shape mask applies only when first equals 1 and the floating icon looks the same
            // as the app icon. For example, Pair(1, 0) with an icon that matches gives
            // iconAlphaStart 0, while any other first value gives 1.
            val usingShapeIconMask = startTypeAndOpenMode.first != null
                    && startTypeAndOpenMode.first == 1
                    && !floatingIconView.isDifferentFromAppIcon
            val iconAlphaStart = if (usingShapeIconMask)  0f else 1f

            rv = object : SpringAnimRunner(
                appTargets, startWindowRect, startRectSafe, endRectSafe,
                cornerRadius, windowCornerRadius, RemoteAnimationTarget.MODE_OPENING
            ) {
                // The floating icon is updated with the spring's current rect and the interpolated
                // corner radius before the base runner moves the window surfaces.
                override fun onUpdate(currentRectF: RectF, progress: Float) {
                    floatingIconView.update(
                        iconAlphaStart, currentRectF, progress,
                        0f, getCornerRadius(progress), true
                    )
                    super.onUpdate(currentRectF, progress)
                }
            }
        } else if (floatingWidget != null) {
            anim0.addAnimatorListener(floatingWidget)
            floatingWidget.setOnTargetChangeListener(anim0::onTargetPositionChanged)
            // The fast-finish runnable ends the spring at once, unless the smooth feature is on
            // and the launcher is in recents. In that case the spring keeps running and only a
            // debug line is logged.
            floatingWidget.setFastFinishRunnable(Runnable {
                if (TransitionSmoothHelper.SMOOTH_FEATURE && TransitionSmoothHelper.inRecents()) {
                    Logger.debug(TAG, "setFastFinishRunnable: skip end")
                } else {
                    anim0.end()
                }
            })

            floatingWidget.setIsHomeSwipeFloatingView(true)

            // Each interpolator clamps LAUNCH_CURVE to a part of a 500 ms span, the same length as
            // the placeholder animator added in getOpeningWindowSpringAnim.
            val widgetAlphaInterp =
                AnimUtils.clampToDuration(AnimationInterpolators.LAUNCH_CURVE, 62f, 62f, 500f)
            val viewAlphaInterp =
                AnimUtils.clampToDuration(AnimationInterpolators.LAUNCH_CURVE, 0f, 62.5f, 500f)
            val cornerRadiusInterpolator =
                AnimUtils.clampToDuration(AnimationInterpolators.LAUNCH_CURVE, 0f, 75f, 500f)

            rv = object : SpringAnimRunner(
                appTargets, startWindowRect, startRectSafe, endRectSafe,
                cornerRadius, windowCornerRadius, RemoteAnimationTarget.MODE_OPENING
            ) {
                override fun onUpdate(currentRectF: RectF, progress: Float) {
                    val p1 = Utilities.mapRange(widgetAlphaInterp.getInterpolation(progress), 0f, 1f)
                    // The window alpha is 1 - p1 only for translucent targets, so those windows
                    // fade out as the widget fades in. Opaque windows stay at 1.
                    val windowAlpha = if (appTargetsAreTranslucent) 1 - p1 else 1f

                    // Mapped from 1 to 0, this is the card view's own alpha, which fades out. For
                    // example, an interpolated value of 0.25 gives p2 = 0.75.
                    val p2 = Utilities.mapRange(viewAlphaInterp.getInterpolation(progress), 1f, 0f)

                    // p3 goes from 0 to 1 and tells the floating widget how far its corner radius
                    // has moved toward the window radius.
                    val p3 = Utilities.mapRange(cornerRadiusInterpolator.getInterpolation(progress),
                        0f, 1f)

                    floatingWidget.update(currentRectF, windowAlpha, p2, p3, progress)
                    super.onUpdate(currentRectF, progress)
                }
            }
        }
        // rv is null only when v was null, so no update listener is added in that case.
        if (rv != null) {
            anim0.addOnUpdateListener(rv)
        }
        // rv is a var, and Kotlin cannot smart-cast a captured var inside the listener. Copying it
        // into a val lets the end listener check it once and then use it.
        val outerRunner: SpringAnimRunner? = rv

        anim0.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (v is BubbleTextView) {
                    // Reset the bubbleTextView pressed state at the end.
                    v.setStayPressed(false)
                }
                // The taskbar UI controller may be absent, so the education prompt is shown only
                // when one exists.
                val taskbarController =
                    mLauncher.taskbarUIController
                taskbarController?.showEduOnAppLaunch()

                val runner = outerRunner
                if (runner != null) {
                    // Every MODE_OPENING target stores the runner's final matrix, crop, radius and
                    // scale under its task id. configAsyncSpringWindowCloseAnim later reads them
                    // so the close starts from this geometry.
                    for (i in appTargets.indices.reversed()) {
                        val target = appTargets[i]
                        if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                            TransitionSmoothHelper.putData(
                                target.taskId,
                                runner.matrix,
                                runner.windowCrop,
                                runner.windowRadius * runner.windowScale,
                                runner.windowScale
                            )
                            Logger.info(TAG,"Open anim intercept, taskId = ${target.taskId}, put data = ${runner.windowCrop}, ${runner.windowRadius}, ${runner.windowScale}")
                        }
                    }
                }


                // release cached information
                if (ClickTracker.instance.shouldReleaseTargets()) {
                    // Here the release runs on the current thread, while the async path posts it
                    // to ANIM_EXECUTOR.
                    targets.release()
                }
            }
        })
        return anim0
    }

    /**
     * Uses the same start geometry and start-parameter lookup as configLaunchSpringAnim, but with
     * one AsyncFloatingIconView for both icons and cards and with an AsyncRectFSpringAnim. The
     * floating view is drawn in the same SurfaceTransaction as the window, through
     * updateParallelSurface.
     */
    private fun configAsyncLaunchSpringAnim(
        v: View,
        appTargets: Array<RemoteAnimationTarget>,
        wallpaperTargets: Array<RemoteAnimationTarget>?,
        nonAppTargets: Array<RemoteAnimationTarget>?
    ): RectFSpringAnim {
        val defaultWindowTargetRect = defaultWindowTargetRect
        val launcherTargets =
            RemoteAnimationTargets(
                appTargets, wallpaperTargets, nonAppTargets,
                RemoteAnimationTarget.MODE_OPENING
            )

        val windowTargetBounds = getWindowTargetBounds(appTargets, getRotationChange(appTargets))
        val startRect = RectF(windowTargetBounds)
        // True when all app targets are translucent. It is passed inverted to createFloatingView,
        // in the same place where the synchronous path passes !appTargetsAreTranslucent.
        val isLaunchingAppLikeOverview = areAllTargetsTranslucent(appTargets)
        val startWindowRect = RectF(startRect)
        // Map the start rect into the coordinates of the first opening target
        for (target in appTargets) {
            if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                transferRectToTargetCoordinate(target, startRect, true, startWindowRect)
                break
            }
        }

        val isCardFloatingView = v is CardViewHost

        val windowCornerRadius = WindowModeHelper.getScaledWindowCornerRadius(mLauncher)
        val floatingIconView = AsyncFloatingIconView.createFloatingView(
            mLauncher,
            v,
            !isLaunchingAppLikeOverview,
            defaultWindowTargetRect,
            true
        )

        val width = defaultWindowTargetRect.width()
        val height = defaultWindowTargetRect.height()
        // A rect whose width or height is NaN, infinite, zero or negative would give the spring no
        // usable start. The local rect is then reset from the inherited defaultWindowTargetRect
        // property before the spring is built.
        if (width.isInfinite() || width.isNaN() || height.isInfinite() || height.isNaN() ||
            (width <= 0 || height <= 0)
        ) {
            Logger.info(TAG, "configAsyncLaunchSpringAnim: degenerate startRect ($defaultWindowTargetRect), fallback to default window rect")
            defaultWindowTargetRect.set(this.defaultWindowTargetRect)
        }
        val anim0 = AsyncRectFSpringAnim(
            RectFSpringAnim.DefaultSpringConfig(
                mLauncher,
                mDeviceProfile,
                defaultWindowTargetRect,
                startWindowRect,
                1
            ),
            true
        )

        val startRectSafe = Rect()
        defaultWindowTargetRect.round(startRectSafe)
        val endRectSafe = Rect(
            0, 0,
            mDeviceProfile.widthPx, mDeviceProfile.heightPx
        )
        anim0.addAnimatorListener(floatingIconView)
        // Cards take the floating view's corner radius when rounded window corners are supported,
        // otherwise 0. Icons use half the rect width, as in the synchronous path.
        val cornerRadius =
            if (isCardFloatingView) {
                if (ScreenDecorationsUtils.supportsRoundedCornersOnWindows(mLauncher.resources))
                    floatingIconView.cornerRadius
                else
                    0f
            } else {
                defaultWindowTargetRect.width() / 2f
            }

        val taskId = launcherTargets.getFirstAppTargetTaskId()
        val startTypeAndOpenMode = mTaskStartParams.getOrDefault(taskId, Pair.create(0, 0))
        mTaskStartParams.remove(taskId)
        // Unlike the synchronous path, this test does not check whether the icon differs from the
        // app icon. It looks only at whether first equals 1.
        val useShapeIconMask = startTypeAndOpenMode != null
                && startTypeAndOpenMode.first != null
                && startTypeAndOpenMode.first == 1
        // The icon alpha for non-card launches for the whole animation. It is 0 only when the
        // shape mask applies and the floating view's surface is not ready yet, and 1 otherwise.
        val invisibleView = if (useShapeIconMask && !floatingIconView.isSurfaceReady) 0f else 1f

        if (isCardFloatingView) {
            // Has the same skip rule as the synchronous card path. The finish callback ends the
            // spring unless the smooth feature is on and the launcher is in recents.
            floatingIconView.setRunOnFinish{
                if (TransitionSmoothHelper.SMOOTH_FEATURE && TransitionSmoothHelper.inRecents()) {
                    Logger.debug(TAG, "setFastFinishRunnable: skip end")
                } else {
                    anim0.end()
                }
            }
            floatingIconView.setHomeSwipeFloatingView(true)
        }

        // Only cards use this interpolator. Mapped from 1 to 0, it fades the floating card out
        // over the clamped part of the 500 ms span.
        val cornerRadiusInterpolator =
            AnimUtils.clampToDuration(AnimationInterpolators.LAUNCH_CURVE, 0f, 62.5f, 500f)

        val rv = object : SpringAnimRunner(
            appTargets, startWindowRect, startRectSafe, endRectSafe,
            cornerRadius, windowCornerRadius, RemoteAnimationTarget.MODE_OPENING
        ) {
            // While the spring runs asynchronously, each transaction is applied at once instead of
            // through the base class's scheduling.
            override fun scheduleApply(transaction: SurfaceTransaction) {
                if (anim0.isAsyncAnim) {
                    transaction.getTransaction().apply()
                } else {
                    super.scheduleApply(transaction)
                }
            }

            // The floating view is written into the same transaction as the window, so both change
            // on the same frame.
            override fun updateParallelSurface(
                transaction: SurfaceTransaction,
                currentRectF: RectF,
                progress: Float
            ) {
                val iconAlpha = if (isCardFloatingView)
                    Utilities.mapRange(cornerRadiusInterpolator.getInterpolation(progress), 1f, 0f)
                else
                    invisibleView
                floatingIconView.applyTransaction(
                    transaction, iconAlpha, currentRectF,
                    getCornerRadius(progress),
                    progress
                )
            }
        }
        anim0.addOnUpdateListener(rv)

        // rv is never null on this path, so unlike the synchronous version the geometry is stored
        // without a null check.
        anim0.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (v is BubbleTextView) {
                    // Reset the bubbleTextView pressed state at the end.
                    v.setStayPressed(false)
                }
                val taskbarController = mLauncher.taskbarUIController
                taskbarController?.showEduOnAppLaunch()

                for (i in appTargets.indices.reversed()) {
                    val target = appTargets[i]
                    if (target.mode == RemoteAnimationTarget.MODE_OPENING) {
                        TransitionSmoothHelper.putData(
                            target.taskId,
                            rv.matrix,
                            rv.windowCrop,
                            rv.windowRadius * rv.windowScale,
                            rv.windowScale
                        )
                        Logger.info(TAG,"Open anim intercept, taskId = ${target.taskId}, put data = ${rv.windowCrop}, ${rv.windowRadius}, ${rv.windowScale}")
                    }
                }

                // release cached information
                if (ClickTracker.instance.shouldReleaseTargets()) {
                    // The release is posted to ANIM_EXECUTOR instead of running in this end
                    // callback.
                    Executors.ANIM_EXECUTOR.execute { launcherTargets.release() }
                }
            }
        })
        return anim0
    }

    override fun createAppLaunchAnimationRunner(
        v: View,
        onEndCallback: RunnableList
    ): AppLaunchAnimationRunner {
        // Gives the base class the NT runner, so system launch callbacks reach
        // NTAppLaunchAnimationRunner.onAnimationStart.
        return NTAppLaunchAnimationRunner(v, onEndCallback)
    }

    override fun getClosingWindowAnimators(
        animation: AnimatorSet,
        targets: Array<RemoteAnimationTarget>,
        launchedView: View?,
        velocityPxPerS: PointF,
        closingWindowStartRectF: RectF,
        floatingIconDrawableBounds: Float
    ): RectFSpringAnim {
        // Uses the same dispatch as the opening path. LauncherIxnoVanHostView views, or a disabled
        // async flag, fall back to the base implementation. The velocity argument is not passed to
        // the async close.
        val anim = if (launchedView is LauncherIxnoVanHostView) {
            super.getClosingWindowAnimators(
                animation, targets, launchedView, velocityPxPerS,
                closingWindowStartRectF, floatingIconDrawableBounds
            )
        } else {
            if (!DebugFlags.ASYNC_SPRING_ANIM_ENABLED) {
                super.getClosingWindowAnimators(
                    animation, targets, launchedView, velocityPxPerS,
                    closingWindowStartRectF, floatingIconDrawableBounds
                )
            } else {
                configAsyncSpringWindowCloseAnim(
                    animation,
                    targets,
                    launchedView,
                    closingWindowStartRectF,
                    floatingIconDrawableBounds
                )
            }
        }
        return anim
    }

    /**
     * Springs the closing window from its current or cached rect down to the icon rect. A floating
     * view, or else an invisible ListenerView, decides when the spring can end early.
     */
    private fun configAsyncSpringWindowCloseAnim(
        animation: AnimatorSet,
        appTargets: Array<RemoteAnimationTarget>,
        launchedView: View?,
        closingWindowStartRectF: RectF,
        floatingIconDrawableBounds: Float
    ): RectFSpringAnim {
        // The close ends on the icon's rect.
        val endRectF = defaultWindowTargetRect
        var closingTarget: RemoteAnimationTarget? = null
        // Expects at least one MODE_CLOSING target, because closingTarget!! below throws when none
        // is found.
        for (target in appTargets) {
            if (target.mode == RemoteAnimationTarget.MODE_CLOSING) {
                closingTarget = target
                break
            }
        }

        val cacheData = TransitionSmoothHelper.getData(closingTarget!!.taskId)
        val startRectF: RectF
        val cornerRadius: Float
        // With a cached crop and matrix, the start rect is the crop mapped through the matrix,
        // which is where the opening spring left the window, and the cached pre-scaled radius is
        // used. Otherwise the caller's start rect is used and floatingIconDrawableBounds serves as
        // the radius.
        if (cacheData != null && cacheData.getWindowCrop() != null && cacheData.getMatrix() != null) {
            cornerRadius = cacheData.getCornerRadius()
            val windowCrop = RectF(cacheData.getWindowCrop())
            val m = cacheData.getMatrix()
            m!!.mapRect(windowCrop)
            startRectF = RectF(windowCrop.left, windowCrop.top, windowCrop.right, windowCrop.bottom)
            Logger.info(TAG, "getClosingWindowAnimators: fix startRect " + startRectF)
        } else {
            startRectF = closingWindowStartRectF
            cornerRadius = floatingIconDrawableBounds
        }

        val floatingIconView =
            if (launchedView != null && !RemoveAnimationSettingsTracker.INSTANCE.get(mLauncher).isRemoveAnimationEnabled() && launchedView.parent is ViewGroup) {
                AsyncFloatingIconView.createFloatingView(
                    mLauncher, launchedView,
                    true, endRectF, false
                )
            } else {
                null
            }

        val isCard = launchedView is CardViewHost

        (launchedView as? LauncherCardWidgetHostView)?.let {
            // Sets isNeedShowPageIndicator on a card host before the close animation begins.
            it.isNeedShowPageIndicator = true
        }

        val windowAnim = AsyncRectFSpringAnim(
            RectFSpringAnim.DefaultSpringConfig(
                mLauncher, mDeviceProfile, startRectF,
                endRectF
            ),
            true
        )

        // The start rect is rounded to whole pixels, and the end bounds are the full device
        // screen.
        val startRect = Rect()
        startRectF.round(startRect)
        val endRect = Rect(0, 0, mDeviceProfile.widthPx, mDeviceProfile.heightPx)

        if (floatingIconView != null) {
            windowAnim.addAnimatorListener(floatingIconView)
            // When the floating view finishes, the spring ends at once.
            floatingIconView.setRunOnFinish { windowAnim.end() }
            floatingIconView.setHomeSwipeFloatingView(true)

            // Cards close to the floating view's own radius. Icons close to half the icon width,
            // which gives a circle.
            val endCornerRadius = if (isCard)
                floatingIconView.cornerRadius
            else
                endRectF.width() / 2f

            val listener = object : SpringAnimRunner(
                appTargets, endRectF, startRect, endRect,
                cornerRadius, endCornerRadius, RemoteAnimationTarget.MODE_CLOSING
            ) {
                override fun scheduleApply(transaction: SurfaceTransaction) {
                    if (windowAnim.isAsyncAnim) {
                        transaction.getTransaction().apply()
                    } else {
                        super.scheduleApply(transaction)
                    }
                }

                override fun updateParallelSurface(
                    surfaceTransaction: SurfaceTransaction, currentRectF: RectF,
                    progress: Float
                ) {
                    // We draw the view only when the progress is larger than 80%
                    val alpha = when (isCard) {
                        // Below a progress of 0.8 the card's alpha is 0. From 0.8 to 1 it rises
                        // along LAUNCH_CURVE, so a progress of 0.9 feeds 0.5 into the curve.
                        true -> Utilities.mapBoundToRange(progress, 0.8f, 1f, 0f, 1f, AnimationInterpolators.LAUNCH_CURVE)
                        else -> 1f
                    }
                    floatingIconView.applyTransaction(
                        surfaceTransaction, alpha, currentRectF,
                        getCornerRadius(progress),
                        progress
                    )
                }
            }
            windowAnim.addOnUpdateListener(listener)
        } else {
            // With no floating view, an invisible ListenerView is added to the drag layer. Its
            // listener ends the spring, and it is removed again when the spring ends.
            val listenerView = ListenerView(mLauncher, null)
            mDragLayer.addView(listenerView)
            listenerView.setListener { windowAnim.end() }

            windowAnim.addOnUpdateListener(object : SpringAnimRunner(
                appTargets, endRectF, startRect, endRect,
                cornerRadius
            ) {
                // The window is fully opaque at a progress of 0 or less and fully transparent from
                // 0.98 on. In between, the range 0 to 0.98 is mapped from 1 to 0 through
                // WINDOW_FADE_CURVE, so a progress of 0.49 feeds 0.5 into the curve.
                override fun getWindowAlpha(progress: Float): Float {
                    if (progress <= 0f) {
                        return 1f
                    }
                    if (progress >= 0.98f) {
                        return 0f
                    } else {
                        return Utilities.mapToRange(
                            progress,
                            0f,
                            0.98f,
                            1f,
                            0f,
                            AnimationInterpolators.WINDOW_FADE_CURVE
                        )
                    }
                }

                override fun onUpdate(currentRectF: RectF, progress: Float) {
                    // The ListenerView receives every progress value before the base runner
                    // updates the window.
                    listenerView.setUpdateProgress(progress)
                    super.onUpdate(currentRectF, progress)
                }

                override fun scheduleApply(transaction: SurfaceTransaction) {
                    if (windowAnim.isAsyncAnim) {
                        transaction.getTransaction().apply()
                    } else {
                        super.scheduleApply(transaction)
                    }
                }
            })
            windowAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mDragLayer.removeView(listenerView)
                }
            })
        }

        // The spring starts with zero velocity when the set starts. Unlike the opening path, there
        // is no cancel listener here.
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                windowAnim.start(mLauncher, mDeviceProfile, PointF())
            }
        })
        return windowAnim
    }

    override fun startOpenAppAnim(appTargets: Array<RemoteAnimationTarget>) {
        // The view ClickTracker last recorded as clicked. With no such view, no animation runs.
        val view = ClickTracker.instance.lastClickedView()

        Logger.info(TAG,"startOpenAppAnim, click view:$view")

        if (view == null) {
            return
        }

        // Clears the geometry cached by earlier launches before a new opening spring can store its
        // own.
        TransitionSmoothHelper.clear()

        val anim = AnimatorSet()
        anim.addListener(AppStartBoostListener())
        // These trace sections begin and end at once and only mark when the set starts and ends.
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                Trace.beginSection("startOpenAppAnim.onAnimationEnd")
                Trace.endSection()
            }

            override fun onAnimationStart(animation: Animator) {
                Trace.beginSection("startOpenAppAnim.onAnimationStart")
                Trace.endSection()
            }
        })

        // Given to the state manager with the set. It is true only when the smooth feature is on
        // and the launcher is in recents or in the folder state.
        var refresh =
            {
                TransitionSmoothHelper.SMOOTH_FEATURE && (TransitionSmoothHelper.inRecents() || mLauncher.isInState(
                    LauncherState.FOLDER_STATE))
            }

        mLauncher.stateManager.setCurrentAnimation(refresh, anim)

        // No wallpaper or non-app targets exist on this path, so empty arrays are passed.
        val windowAnim = getOpeningWindowSpringAnim(
            anim, view, appTargets, emptyArray(),
            emptyArray()
        )

        // Cards start without delay and are instrumented as 27. Icons start one frame late and are
        // instrumented as 8.
        if (view is CardViewHost) {
            addCujInstrumentation(anim, 27)
        } else {
            anim.startDelay = RefreshRateTracker.getSingleFrameMs(mLauncher).toLong()
            addCujInstrumentation(anim, 8)
        }

        ClickTracker.instance.trackOpenAnimation(anim, windowAnim)
        // The clicked view is cleared so that a later call to startOpenAppAnim does not animate
        // the same view again.
        ClickTracker.instance.updateClickedView(null)

        anim.start()
    }

    /**
     * Handles the system's launch callback. It either finishes at once, runs the recents launch
     * animator, or composes the icon or card spring launch. Each path except a null result hands
     * onComplete to the result or runs it.
     */
    inner class NTAppLaunchAnimationRunner(v: View, onEndCallback: RunnableList) :
        AppLaunchAnimationRunner(v, onEndCallback) {
        override fun onAnimationStart(
            transit: Int,
            appTargets: Array<RemoteAnimationTarget>?,
            wallpaperTargets: Array<RemoteAnimationTarget>?,
            nonAppTargets: Array<RemoteAnimationTarget>?,
            result: LauncherAnimationRunner.AnimationResult?
        ) {
            // Without a result there is nothing to report to, so nothing is set up and the end
            // callbacks are not run.
            if (result == null) {
                return
            }

            TransitionSmoothHelper.clear()

            val anim = AnimatorSet()

            // True when the launcher itself is one of the targets and is closing. This adds the
            // force-invisible listener and the launcher content animator.
            val launcherClosing =
                launcherIsATargetWithMode(appTargets, RemoteAnimationTarget.MODE_CLOSING)
            Logger.debug(TAG,"AppLaunchAnimationRunner-> System Callback launch start.")

            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    Trace.beginSection("AppLaunchAnimationRunner.onAnimationEnd")
                    Logger.debug(TAG,"AppLaunchAnimationRunner->onAnimationEnd")
                    Trace.endSection()
                }

                override fun onAnimationStart(animation: Animator) {
                    Trace.beginSection("AppLaunchAnimationRunner.onAnimationStart")
                    Logger.debug(TAG,"AppLaunchAnimationRunner->onAnimationStart")
                    Trace.endSection()
                }
            })

            if (launcherClosing) {
                anim.addListener(mForceInvisibleListener)
            }

            // Runs and then destroys the queued end callbacks. Every path that returns without
            // animating runs it directly.
            val onComplete = Runnable { mOnEndCallback.executeAllAndDestroy() }
            // When animators are disabled system-wide, the result gets no animation and completes
            // synchronously.
            if (!ValueAnimator.areAnimatorsEnabled()) {
                // Animations are disabled, just finish synchronously
                result.setAnimation(null, mLauncher)
                onComplete.run()
                Logger.info(TAG, "App Launcher Anim: Animations are disabled, skip animation.")
                return
            }

            // A TaskView launched from recents uses the recents animator. The target arrays are
            // dereferenced with !! here.
            if (mV is TaskView && isLaunchingFromRecents(mV, appTargets)) {
                composeRecentsLaunchAnimator(
                    anim, mV,
                    appTargets!!, wallpaperTargets!!, nonAppTargets!!, launcherClosing
                )
                addCujInstrumentation(anim, 7)
                result.setAnimation(anim, mLauncher, onComplete, true)
            } else {
                // A launch view that has been removed from its parent cannot be animated, so the
                // else branch below finishes at once.
                if (mV.parent is ViewGroup) {
                    val isCardFloatingView = mV is CardViewHost
                    // A card whose widget animation should be skipped finishes at once, like the
                    // disabled-animator path.
                    if (isCardFloatingView
                        && shouldSkipWidgetAnimation(mV)
                    ) {
                        result.setAnimation(null, mLauncher)
                        onComplete.run()
                        Logger.info(TAG, "App Launcher Anim: skip card animation")
                        return
                    }

                    // Registers the set with the state manager, using the same recents-or-folder
                    // predicate as startOpenAppAnim.
                    mLauncher.stateManager.setCurrentAnimation(
                        {TransitionSmoothHelper.SMOOTH_FEATURE && (TransitionSmoothHelper.inRecents() || mLauncher.isInState(
                        LauncherState.FOLDER_STATE))}, anim
                    )
                    // In BACKGROUND_APP state the set's duration is 0. AnimatorSet.setDuration
                    // applies this to its child animators, but the separately started spring is
                    // not one of them.
                    if (mLauncher.stateManager.getState() == LauncherState.BACKGROUND_APP) {
                        anim.setDuration(0)
                    }
                    ClickTracker.instance.trackLaunchAnimation(anim, result)
                    val windowAnim = composeIconAndWidgetLaunchSpringAnimator(
                        anim, mV, appTargets!!,
                        wallpaperTargets!!, nonAppTargets!!, launcherClosing, result
                    )
                    // The spring also gets a boost listener, built with the launcher, besides the
                    // one startOpenAppAnim adds to its set.
                    windowAnim.addAnimatorListener(
                        AppStartBoostListener(
                            mLauncher
                        )
                    )
                    result.setAnimation(
                        anim, mLauncher, onComplete, isCardFloatingView,
                        windowAnim
                    )
                    // The card flag chooses both the instrumentation id and the flag passed to
                    // result.setAnimation above.
                    val cuj = if (isCardFloatingView)
                        27
                    else
                        8
                    addCujInstrumentation(anim, cuj)
                } else {
                    result.setAnimation(null, null)
                    onComplete.run()
                    Logger.warn(TAG, "Launch view has been removed, drop animal action directly.")
                }
            }
        }
    }

    companion object {
        /**
         * The log tag used by every Logger call in this class.
         */
        private const val TAG = "NTQuickstepTransitionManager"
    }
}
