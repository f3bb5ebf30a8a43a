/*
 * Private-space guide dialog built on BaseDialog. show inflates its layout, and onFinishInflate
 * wires two buttons and picks a theme- and direction-aware animation. updateTipSummary then sets
 * the summary text. Each button marks the dismissal as user-driven, starts the fade-out and then
 * reports which button was pressed.
 */
package com.taltato.launcher.privatespace.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.taltato.cardwidget.pedometer.isRtl

@Suppress("LeakingThis")
class DialogGuide @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDialog(context, attrs, defStyleAttr) {

    private lateinit var btnContinue: TextView
    private lateinit var btnCancel: TextView
    private lateinit var lottieView: LottieAnimationView

    override fun canHandleBack(): Boolean {
        return true
    }

    override fun onBackInvoked() {
    }

    /**
     * Lets touches over either button pass through to it, and returns true for every other touch
     * so the controller claims it.
     */
    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        launcher?.dragLayer?.let {
            if (it.isEventOverView(btnContinue, ev)) return false
        }
        launcher?.dragLayer?.let {
            if (it.isEventOverView(btnCancel, ev)) return false
        }
        return true
    }

    @SuppressLint("RestrictedApi")
    override fun onFinishInflate() {
        super.onFinishInflate()
        btnContinue = requireViewById(R.id.btn_ps_tip_continue)
        btnCancel = requireViewById(R.id.btn_ps_tip_cancel)
        lottieView = requireViewById(R.id.lottie_ps_guide)
        if (Utilities.isDarkTheme(context)) {
            lottieView.setAnimation(ANIM_LOTTIE_FILE_DARK)
        } else {
            lottieView.setAnimation(ANIM_LOTTIE_FILE_LIGHT)
        }
        // Mirrors the animation horizontally for right-to-left layouts.
        if (isRtl(context)) {
            lottieView.scaleX = -1f
        }
        btnContinue.setOnClickListener {
            // Set before close so that handleClose and the dismiss listener see a user dismissal.
            // onDialogClick runs after the fade starts; if animators are disabled, it runs after
            // onDismiss.
            dismissFromUser = true
            close(true)
            onDialogClickListener?.onDialogClick(btnContinue, true)
        }
        btnCancel.setOnClickListener {
            dismissFromUser = true
            close(true)
            onDialogClickListener?.onDialogClick(btnCancel, false)
        }
    }

    fun updateTipSummary(guideType: Int) {
        // Any value other than GUIDE_TYPE_CREATED, unknown values included, falls back to the
        // default summary. The view lookup needs the layout to be inflated first.
        requireViewById<TextView>(R.id.tv_ps_tip_summary).text = resources.getString(
            when (guideType) {
                GUIDE_TYPE_CREATED -> R.string.ps_tip_summary_created
                GUIDE_TYPE_NOT_CREATED -> R.string.ps_tip_summary
                else -> R.string.ps_tip_summary
            }
        )
    }

    companion object {
        const val GUIDE_TYPE_CREATED = 1
        const val GUIDE_TYPE_NOT_CREATED = 2
        const val ANIM_LOTTIE_FILE_DARK = "anim_private_space_guide_dark.lottie"
        const val ANIM_LOTTIE_FILE_LIGHT = "anim_private_space_guide_light.lottie"

        fun show(launcher: Launcher): DialogGuide {
            // The cast requires the layout's root to be a DialogGuide.
            return BaseDialog.createDialog(launcher, R.layout.private_space_guide_view) as DialogGuide
        }
    }
}
