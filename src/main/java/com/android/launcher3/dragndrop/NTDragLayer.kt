/*
 * Extends the launcher's drag layer with touch gating, draw-time checks and floating-view
 * notifications. Interception combines the parent's controller check with a custom rule that takes
 * ACTION_DOWN while the launcher is stable in either spring-loaded state. The two flags saved in
 * onInterceptTouchEvent then decide how onTouchEvent routes the gesture. A global touch guard cuts
 * short both interception and controller lookup. Drawing paints the folder scrim first and flags
 * the draw pass so that child removal during it can be logged. Floating-view add/remove and alpha
 * changes are passed to the card controller, and a fling listener defers clearing the animated
 * view.
 */
package com.android.launcher3.dragndrop

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Insets
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import androidx.compose.runtime.internal.StabilityInferred
import app.binder.Logger
import app.launcher.anim.ClickTracker
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.graphics.FolderScrim
import com.taltato.launcher.card.CardManagers
import input.tracking.ViewOperationTracker

@StabilityInferred(parameters = 0)
class NTDragLayer(context: Context, attrs: AttributeSet) :
    DragLayer(context, attrs) {

    companion object {
        private const val TAG = "NTDragLayer"
    }

    /**
     * Built on first use, which is at latest the first dispatchDraw.
     */
    val folderScrim by lazy { FolderScrim(this) }

    private val viewOperationTracker = ViewOperationTracker(this)

    /**
     * True only while super.dispatchDraw runs; onViewRemoved reads it.
     */
    private var mInDispatchDraw = false

    /**
     * Set by the fling animation listener and read by clearAnimatedViewIfNeed.
     */
    private var isFlingAnimationPlaying: Boolean = false

    /**
     * Results of the latest onInterceptTouchEvent; onTouchEvent reads both to route later events
     * of the gesture.
     */
    private var interceptByController: Boolean = false

    private var interceptByCustom: Boolean = false

    private fun onCustomInterceptTouchEvent(ev: MotionEvent): Boolean {
        val stateManager = (mContainer as Launcher).stateManager
        val isInStableState = stateManager.isInStableState(LauncherState.SPRING_LOADED)
                || stateManager.isInStableState(LauncherState.FOLDER_SPRING_LOADED)
        // Compares the whole action value, so only a first-finger down matches, not
        // ACTION_POINTER_DOWN.
        return MotionEvent.ACTION_DOWN == ev.action && isInStableState
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ClickTracker.touchGuard.isForbidden()) {
            Logger.warning("NTDragLayer", "onInterceptTouchEvent : forbidTouch = true")
            // Intercepting sends the whole gesture to this layer's onTouchEvent, so children get
            // none of it.
            return true
        }
        // The parent check runs before the custom rule on every event, so controllers always see
        // the event.
        interceptByController = super.onInterceptTouchEvent(ev)
        interceptByCustom = onCustomInterceptTouchEvent(ev)
        return interceptByController || interceptByCustom
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Controller interception wins over the spring-loaded rule when both are set.
        if (interceptByController) {
            return super.onTouchEvent(ev)
        }
        if (interceptByCustom) {
            Logger.info(TAG, "Consume current touch event for spring load state.")
            return true
        }
        return super.onTouchEvent(ev)
    }

    override fun canFindActiveController(): Boolean {
        if (ClickTracker.touchGuard.isForbidden()) {
            Logger.warning("NTDragLayer", "canFindActiveController : forbidTouch = true")
            return false
        }
        return super.canFindActiveController()
    }

    override fun dispatchConfigurationChanged(configuration: Configuration) {
        viewOperationTracker.startTracking()
        super.dispatchConfigurationChanged(configuration)
        viewOperationTracker.stopTracking()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn before the children, so the scrim sits beneath them.
        folderScrim.draw(canvas)
        mInDispatchDraw = true
        try {
            super.dispatchDraw(canvas)
        } catch (e: NullPointerException) {
            Logger.error(TAG, "dispatchDraw error", e)
        } finally {
            // Reset in finally so the flag clears even when drawing throws.
            mInDispatchDraw = false
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        checkFloatingView(child,true)
        viewOperationTracker.onChildViewAdded(child)
    }

    override fun onViewRemoved(child: View?) {
        // Log the caller when a child is removed while the layer is drawing
        if (mInDispatchDraw) {
            val cs: String = Logger.stackTrace(20, true)
            Logger.debug(TAG, "DANGER: removeView(" + child + ") called during dispatchDraw! cs=" + cs)
        }
        super.onViewRemoved(child)
        checkFloatingView(child,false)
        viewOperationTracker.onChildViewRemoved(child)
    }

    @SuppressLint("WrongConstant")
    fun checkFloatingView(child: View?,isAdd: Boolean) {
        if(child != null && child is AbstractFloatingView) {
            // The card is hidden when a floating view is added and shown again when one is
            // removed.
            CardManagers.aiCardController.updateVisibility(!isAdd,"NTDragLayer FloatingView isAdd=$isAdd")
        }
    }

    fun clearAnimatedViewIfNeed() {
        // Clearing is skipped while a fling runs.
        if(!isFlingAnimationPlaying) {
            clearAnimatedView()
        }
    }

    override fun createFlingAnimationListener(): Animator.AnimatorListener {
        return object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isFlingAnimationPlaying = false
            }

            override fun onAnimationStart(animation: Animator) {
                isFlingAnimationPlaying = true
            }
        }
    }

    override fun getMandatorySystemGestureInsets(insets: WindowInsets): Insets {
        // Returns the layer's own insets and ignores the passed window insets.
        val result = Insets.of(mInsets)
        Logger.info(TAG, "getMandatorySystemGestureInsets: result = $result")
        return result
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        CardManagers.aiCardController.notifyAlphaChanged(TAG)
    }
}
