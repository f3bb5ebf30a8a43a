/*
 * Drag layer for the hidden-apps editing screen whose controller list holds only a touch
 * controller that declines every event. As a result, no controller claims or intercepts touches
 * here.
 */
package com.taltato.launcher.setting.hiddenapps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.util.TouchController
import com.android.launcher3.views.BaseDragLayer

@StabilityInferred(parameters = 1)
class EditHiddenAppsDragLayer : BaseDragLayer<HiddenAppsItem> {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 1)

    init {
        recreateControllers()
    }

    /**
     * Every rebuild, including the one from init, yields this same single no-op controller.
     */
    override fun recreateControllers() {
        mControllers = arrayOf(NoOpTouchController())
    }

    class NoOpTouchController : TouchController {
        override fun onControllerTouchEvent(ev: MotionEvent): Boolean {
            return false
        }

        override fun onControllerInterceptTouchEvent(ev: MotionEvent): Boolean {
            return false
        }
    }
}
