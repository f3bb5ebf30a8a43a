/*
 * Floating launcher dialog that shows the hidden-apps guide image with one confirm button.
 * Instances come from create, which inflates the guide layout through BaseDialog.createDialog.
 * onFinishInflate then resolves both views and wires the button to close the dialog and notify the
 * listener. Back presses are claimed but ignored, so the button is the way out. Touches anywhere
 * but the button are intercepted.
 */
package com.taltato.launcher.hiddenapps.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import android.widget.TextView
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.taltato.launcher.privatespace.view.BaseDialog

class DialogGuide @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDialog(context, attrs, defStyleAttr) {

    private lateinit var btnConfirm: TextView
    private lateinit var imgGuide: AppCompatImageView

    override fun canHandleBack(): Boolean {
        return true
    }

    /**
     * Back events routed here because canHandleBack returns true do nothing, so back never closes
     * the guide.
     */
    override fun onBackInvoked() {
    }

    // Floating view type flag of the hidden apps guide
    override fun isOfType(type: Long): Boolean {
        return (type and 0x200000000L) != 0L
    }

    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepts unless the event lies over the confirm button. A null launcher or drag layer
        // makes the left side null, which also intercepts.
        return launcher?.dragLayer?.isEventOverView(btnConfirm, ev) != true
    }

    @SuppressLint("RestrictedApi")
    override fun onFinishInflate() {
        super.onFinishInflate()

        btnConfirm = requireViewById(R.id.btn_hidden_tip_ok)
        imgGuide = requireViewById(R.id.img_hidden_guide)

        imgGuide.setImageResource(R.drawable.hidden_app_img_guide)

        btnConfirm.setOnClickListener {
            dismissFromUser = true
            close(true)
            // The listener is called only after close(true) has run, with the button as the
            // clicked view.
            onDialogClickListener?.onDialogClick(btnConfirm, true)
        }
    }

    companion object {
        fun create(launcher: Launcher): DialogGuide {
            // The cast throws if the root of hidden_app_guide_view is not a DialogGuide.
            return BaseDialog.createDialog(launcher, R.layout.hidden_app_guide_view) as DialogGuide
        }
    }

}
