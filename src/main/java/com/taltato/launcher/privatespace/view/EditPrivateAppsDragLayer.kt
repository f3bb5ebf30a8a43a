/*
 * Drag layer for the private-apps edit screen. Its only touch controller returns false for both
 * interception and handling, so the controller never takes a touch away from child views.
 */
package com.taltato.launcher.privatespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.android.launcher3.util.TouchController
import com.android.launcher3.views.BaseDragLayer
import com.taltato.launcher.privatespace.ui.BaseFragmentActivity

class EditPrivateAppsDragLayer
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseDragLayer<BaseFragmentActivity>(context, attrs, 1) {

    init {
        // Fills mControllers during construction, so it is already set before the first touch
        // arrives.
        recreateControllers()
    }

    override fun recreateControllers() {
        mControllers = arrayOf(EditPrivateAppsTouchController())
    }

    class EditPrivateAppsTouchController : TouchController {
        override fun onControllerInterceptTouchEvent(ev: MotionEvent?): Boolean = false

        override fun onControllerTouchEvent(ev: MotionEvent?): Boolean = false
    }
}
