/*
 * Side page revealed by a horizontal swipe. It paints a rounded background whose edge tracks the
 * swipe and fades a scrim icon as the revealed share grows. It also fires a haptic once per reveal
 * and hands subclasses fade animators. The page's state (`scroll`, the haptic flag and the
 * animator set) is updated by `updateRoundRectForVisibleArea`, `onVisibleAreaChanged` and
 * `resetFeedback`. Subclasses supply the content, data, insets and scroll decisions. While
 * attached, the page listens for force-render and device-profile changes.
 */
package com.taltato.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import app.layout2.drawRoundRect
import com.android.launcher3.DeviceProfile
import com.android.launcher3.Insettable
import com.android.launcher3.R
import com.android.launcher3.allapps.AllAppsRecyclerView
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.views.SpringRelativeLayout
import app.launcher.DependencyHolder
import icon.pack.ForceRenderSettingsListener
import normevo.MonoThemeColors

abstract class BaseHiddenPage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpringRelativeLayout(context, attrs, defStyleAttr), ForceRenderSettingsListener,
    DeviceProfile.OnDeviceProfileChangeListener, Insettable, DefaultLifecycleObserver {

    /**
     * Assigned by a subclass. `onVisibleAreaChanged` reads it, so it must be set before any swipe
     * updates arrive.
     */
    protected lateinit var scrimIcon: ImageView
    var activityContext: NTLauncher
        protected set
    protected var insetsRect: Rect
    protected var backgroundPaint: Paint
    protected var animatorSet: AnimatorSet? = null
    protected var isRtl: Boolean = false
    protected var userCache: UserCache
    @Volatile
    protected var hasPerformHapticFeedback: Boolean = false


    /**
     * Horizontal edge of the painted background. LTR paints from `scroll` to `width`; RTL paints
     * from 0 to `scroll`.
     */
    private var scroll = 0
    private var backgroundRadius = 0
    var showFromSettingsApp = false

    init {
        insetsRect = Rect()
        backgroundPaint = Paint()
        // Throws ClassCastException if the context does not resolve to an NTLauncher.
        activityContext = ActivityContext.lookupContext(context) as NTLauncher
        backgroundPaint.color = MonoThemeColors.getAllAppsContentBackground(context)
        backgroundRadius = resources
            .getDimensionPixelSize(R.dimen.nt_all_apps_list_background_radius)
        // Read once at construction. Nothing shown here refreshes it on later configuration
        // changes.
        isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        userCache = UserCache.INSTANCE.get(context)
    }


    /**
     * Fires at most once until `resetFeedback` clears the flag, even though `onVisibleAreaChanged`
     * calls it on every update past the halfway point.
     */
    private fun performHapticFeedback() {
        if (!hasPerformHapticFeedback) {
            hasPerformHapticFeedback = true
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
    }


    /**
     * Re-reads the theme colour and invalidates so `dispatchDraw` repaints with it.
     */
    private fun updateBackgroundColor() {
        backgroundPaint.color =
            MonoThemeColors.getAllAppsContentBackground(context)
        invalidate()
    }

    /**
     * The background is drawn before the children, so children sit on top. Example: LTR, width
     * 1080, scroll 300, inset top 80 gives a rect from x 300 to 1080 and y 80 to height.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (isRtl) {
            canvas.drawRoundRect(
                0, insetsRect.top, scroll, height,
                backgroundRadius, backgroundPaint
            )
        } else {
            canvas.drawRoundRect(
                scroll, insetsRect.top, width, height,
                backgroundRadius, backgroundPaint
            )
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Returns an unstarted animator. On end, the view becomes INVISIBLE and alpha goes back to 1,
     * so a later VISIBLE shows it opaque.
     */
    protected fun doHideAnim(
        view: View,
        animInterpolator: Interpolator = ALPHA_INTERPOLATOR
    ): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, ALPHA_NAME, 1f, 0f)
        animator.apply {
            duration = ALPHA_DURATION
            interpolator = animInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = INVISIBLE
                    view.alpha = 1f
                }
            })
        }
        return animator
    }

    /**
     * The view is made VISIBLE at the start so the fade from 0 is seen. Alpha is forced to 1 at
     * the end.
     */
    protected fun doShowAnim(
        view: View,
        animInterpolator: Interpolator = ALPHA_INTERPOLATOR
    ): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, ALPHA_NAME, 0f, 1f)
        animator.apply {
            duration = ALPHA_DURATION
            interpolator = animInterpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    view.alpha = 1f
                }
            })
        }
        return animator
    }

    open fun isShowUnlockedUI(): Boolean {
        return false
    }
    open fun showContentFromUnlock() {}


    /**
     * Called as the swipe moves. It stores the edge and invalidates, and `dispatchDraw` uses the
     * new value.
     */
    fun updateRoundRectForVisibleArea(scroll: Int) {
        this.scroll = scroll
        invalidate()

    }

    open fun updateProgressBar(info: AppInfo?) {}
    open fun handleOnNewIntent(intent: Intent): Boolean {
        return false
    }

    abstract fun shouldContainerScroll(ev: MotionEvent?): Boolean

    override fun onApplyStatusChanged(enable: Boolean) {
        updateBackgroundColor()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registrations are added here and removed in `onDetachedFromWindow`, so callbacks only
        // reach an attached page.
        DependencyHolder.getInstance().addForceRenderSettingsListener(this)
        activityContext.addOnDeviceProfileChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DependencyHolder.getInstance().removeForceRenderSettingsListener(this)
        activityContext.removeOnDeviceProfileChangeListener(this)

    }

    abstract override fun onDeviceProfileChanged(dp: DeviceProfile)

    override fun onNewPackSelected(packageName: String) {
        updateBackgroundColor()
    }

    /**
     * The revealed share picks the branch. Example with totalWidth 1080: 200 gives 0.185, so the
     * icon is GONE. 405 gives 0.375, so alpha is (0.375 − 0.25) × 4 = 0.5. 700 gives 0.648, which
     * triggers the haptic. With totalWidth 0 the share is Infinity or NaN, and both fall to the
     * last branch.
     */
    fun onVisibleAreaChanged(currentWidth: Int, totalWidth: Int) {
        val scrollProportion = currentWidth / totalWidth.toFloat()
        if (scrollProportion < 0.25f) {
            scrimIcon.visibility = GONE
        } else if (scrollProportion <= 0.5f) {
            scrimIcon.visibility = VISIBLE
            val alpha = (scrollProportion - 0.25f) * 4
            // Alpha follows the finger only when no animator set is running and content is hidden,
            // so it does not fight an animation.
            if ((animatorSet == null || !animatorSet!!.isRunning) && !isContentShowing) scrimIcon.alpha =
                alpha
            // Shifts the icon by half the revealed width minus half its own width; the sign flips
            // with layout direction. Example: currentWidth 400 and icon 100 give +150 in RTL and
            // −150 in LTR.
            if (isRtl) scrimIcon.translationX =
                currentWidth / 2f - scrimIcon.width / 2f else scrimIcon.translationX =
                -(currentWidth / 2f - scrimIcon.width / 2f)
        } else {
            performHapticFeedback()
            if ((animatorSet == null || !animatorSet!!.isRunning) && !isContentShowing) {
                scrimIcon.visibility = VISIBLE
                scrimIcon.alpha = 1f
            }
            // At a full reveal, or once content shows, the icon is hidden but still keeps its
            // layout space.
            if (scrollProportion == 1f || isContentShowing) scrimIcon.visibility = INVISIBLE
            if (isRtl) scrimIcon.translationX =
                currentWidth / 2f - scrimIcon.width / 2f else scrimIcon.translationX =
                -(currentWidth / 2f - scrimIcon.width / 2f)
        }
    }

    abstract fun updateData(compatList: Array<AppInfo>)
    abstract val appsStore: AllAppsStore<NTLauncher>
    abstract val recyclerView: AllAppsRecyclerView
    abstract override fun setInsets(insets: Rect)
    abstract val isHasDialogViewShowing: Boolean
    abstract fun hideContent()
    abstract fun showContent(isNeedAnim: Boolean = false)
    abstract val isContentShowing: Boolean
    /**
     * Re-arms the haptic so the next reveal past halfway vibrates again.
     */
    fun resetFeedback() {
        hasPerformHapticFeedback = false
    }

    companion object {
        /**
         * Property name `ObjectAnimator` uses to drive the view's alpha.
         */
        const val ALPHA_NAME: String = "alpha"

        @JvmStatic
        protected val ALPHA_INTERPOLATOR = PathInterpolator(0.2f, 0f, 0f, 1f)

        @JvmStatic
        protected val ALPHA_DURATION: Long = 250

        @JvmStatic
        protected val ITEM_ANIMATOR_INTERPOLATOR = ALPHA_INTERPOLATOR

        @JvmStatic
        protected val ITEM_ANIMATOR_DURATION: Long = 120
    }
}
