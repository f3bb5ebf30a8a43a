/*
 * Arrow tip that attaches to and removes itself from a parent chosen by the caller, with its arrow
 * tinted from a colour resource. It never intercepts controller touches, isOfType matches no type,
 * and handleClose removes it at most once.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import com.android.launcher3.R
import com.android.launcher3.views.ArrowTipView

class NtWidgetArrowTipView : ArrowTipView {

    private val parentView: ViewGroup

    /**
     * Delegates with position 0.
     */
    constructor(context: Context, above: Boolean, parentView: ViewGroup) : this(context, above, 0, parentView)

    constructor(context: Context, above: Boolean, position: Int, parentView: ViewGroup) : super(context, above, position) {
        this.parentView = parentView
    }

    override fun getArrowTipViewParent(): ViewGroup {
        return parentView
    }

    override fun init(context: Context, position: Int) {
        super.init(context, position)
        setArrowColor(context.getColor(R.color.nt_widget_arrow_tip_view_background_color))
    }

    override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * The mIsOpen guard makes repeat calls no-ops. animate is ignored and removal is immediate.
     */
    override fun handleClose(animate: Boolean) {
        if (!mIsOpen) {
            return
        }
        getArrowTipViewParent().removeView(this)
        mIsOpen = false
    }

    override fun isOfType(type: Long): Boolean {
        return false
    }
}
