/*
 * Hosts a centered pop-up in the launcher's drag layer, with a full-screen scrim placed beneath
 * it. createDialog inflates a subclass layout, adds the scrim and then the dialog to the drag
 * layer, and fades both in through one alpha property. handleClose fades both out, and only then
 * detaches them and notifies the dismiss listener. isClosing makes closing one-way: later close
 * calls are ignored and touches are swallowed. Subclasses decide in
 * onControllerInterceptTouchEvent which touches the drag layer keeps.
 */
package com.taltato.launcher.privatespace.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.FloatProperty
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

import app.binder.Logger

import ixnovan.recommend.WidgetsDeviceProfile

import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Insettable
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.views.BaseDragLayer
import com.android.launcher3.views.ScrimView

@Suppress("LeakingThis")
abstract class BaseDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractFloatingView(context, attrs, defStyleAttr), Insettable {

    /**
     * Set true by createDialog before the dialog is attached, and set false as soon as closing
     * starts rather than when the fade ends.
     */
    var isShowing = false
        private set

    var onDismissListener: OnDismissListener? = null
    var onDialogClickListener: OnDialogClickListener? = null
    protected var launcher: Launcher? = null
    /**
     * Subclasses set this before calling close, so the dismiss listener learns whether a user
     * action ended the dialog.
     */
    protected var dismissFromUser = false

    private var backgroundMaskView: ScrimView? = null
    /**
     * Nothing resets this, so an instance closes only once.
     */
    private var isClosing = false

    private fun createBackgroundScrim(): ScrimView {
        return ScrimView(context, null).apply {
            id = R.id.pop_up_background_scrim
            layoutParams =
                BaseDragLayer.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(
                context.getColor(R.color.nt_widget_edu_onboarding_scrim_bg_color)
            )
        }
    }

    override fun isOfType(type: Long): Boolean {
        // Matches only when the given type mask has this one bit set.
        return (type and 0x100000000L) != 0L
    }

    override fun setInsets(insets: Rect) {
    }

    override fun handleClose(animate: Boolean) {
        Logger.e(TAG, "handleClose fromUser:$dismissFromUser animate:$animate")
        // A second close call during the fade returns here, so removeView and the dismiss listener
        // run once.
        if (isClosing) return
        isClosing = true
        this.isShowing = false
        // With system animations turned off, the dialog is removed at once and the dismiss
        // listener fires before this call returns.
        if (animate && ValueAnimator.areAnimatorsEnabled()) {
            ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, 1f, 0f).setDuration(ALPHA_DURATION)
                .apply {
                    interpolator = INTERPOLATOR
                    addListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                removeView()
                            }
                        }
                    )
                    start()
                }
        } else {
            removeView()
        }
    }

    /**
     * Removes the dialog and its scrim, then reports the dismissal and refreshes the system bar
     * colors. With no launcher set, no views are removed, but the listener is still called.
     */
    private fun removeView() {
        launcher?.dragLayer?.let { dragLayer ->
            dragLayer.removeView(this)
            dragLayer.removeView(backgroundMaskView)
        }
        onDismissListener?.onDismiss(this, dismissFromUser)
        launcher?.scrimView?.updateSysUiColors()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mIsOpen = true
    }

    abstract override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches are swallowed once closing has begun, so buttons cannot be pressed again.
        if (isClosing) return true
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mIsOpen = false
    }

    fun setAnimationValue(value: Float) {
        // ALPHA_PROPERTY drives this, so the scrim fades in step with the dialog.
        alpha = value
        backgroundMaskView?.alpha = value
        invalidate()
    }

    private fun setupView(mLauncher: Launcher) {
        launcher = mLauncher
        // Posted so it runs after layout, when measuredHeight is known. It centers the dialog
        // vertically: a 2400 px screen and a 600 px dialog give a top margin of 1200 - 300 = 900.
        this.post {
            val params = this.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = WidgetsDeviceProfile.getInstance(context).screenHeight / 2 - measuredHeight / 2
            this.layoutParams = params
        }
        val backgroundScrim = createBackgroundScrim()
        // createDialog adds this before the dialog, so the scrim sits below the dialog in the drag
        // layer.
        mLauncher.dragLayer.addView(backgroundScrim)
        backgroundMaskView = backgroundScrim
    }

    interface OnDialogClickListener {
        fun onDialogClick(view: View, isPositive: Boolean)
    }

    interface OnDismissListener {
        fun onDismiss(dialog: BaseDialog, dismissFromUser: Boolean)
    }

    companion object {
        private const val TAG = "BaseDialog"
        private const val ALPHA_DURATION = 325L
        /**
         * A cubic curve with control points (0.4, 0) and (0, 1), used for both the fade-in and the
         * fade-out.
         */
        private val INTERPOLATOR: Interpolator = PathInterpolator(0.4f, 0.0f, 0.0F, 1F)

        private val ALPHA_PROPERTY = object : FloatProperty<BaseDialog>("viewAlpha") {
            override fun get(view: BaseDialog): Float {
                return view.alpha
            }

            override fun setValue(view: BaseDialog, value: Float) {
                view.setAnimationValue(value)
            }
        }

        fun createDialog(
            launcher: Launcher,
            layoutId: Int
        ): BaseDialog {
            val dragLayer = launcher.dragLayer
            // Inflated with the drag layer as root but not attached, so it gets layout params
            // generated by that parent. The cast requires the layout's root to be a BaseDialog
            // subclass.
            val dialog = launcher.layoutInflater.inflate(layoutId, dragLayer, false) as BaseDialog
            dialog.isShowing = true
            dialog.setupView(launcher)
            launcher.dragLayer.addView(dialog)
            // Fades the dialog and its scrim together from 0 to full alpha. Showing needs no end
            // listener.
            ObjectAnimator.ofFloat(dialog, ALPHA_PROPERTY, 0f, 1f).setDuration(ALPHA_DURATION)
                .apply {
                    interpolator = INTERPOLATOR
                    start()
                }
            return dialog
        }
    }
}
