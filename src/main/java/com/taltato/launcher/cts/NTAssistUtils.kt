/*
 * Routes assistant override requests to OmniGestureController, and answers which invocation types
 * SysUI should hand over by asking SysUiAssistConfig. Both helpers are created lazily from the
 * given context on first use.
 */
package com.taltato.launcher.cts

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.android.quickstep.util.AssistUtils
import app.binder.Logger as DebugLog

@StabilityInferred(parameters = 0)
class NTAssistUtils(private val context: Context) : AssistUtils() {

    companion object

    private val omniController: OmniGestureController by lazy { OmniGestureController.getInstance(context) }
    private val sysUiConfig: SysUiAssistConfig by lazy { SysUiAssistConfig.getInstance(context) }

    override fun getSysUiAssistOverrideInvocationTypes(): IntArray {
        return sysUiConfig.invocationTypes()
    }

    override fun tryStartAssistOverride(invocationType: Int): Boolean {
        DebugLog.debug("NTAssistUtils", "tryStartAssistOverride invocationType=$invocationType")
        // Only invocation type 5 is handled; any other type returns false so the caller knows no
        // override started.
        if (invocationType != 5) {
            return false
        }
        // Passes 2 with isLongPress false and returns whatever the controller reports.
        return omniController.startAssistOverride(2, isLongPress = false)
    }
}
