package com.taltato.launcher.cts

import android.content.Context

/** Which of SystemUI's assist invocations the launcher takes over (see NTAssistUtils). */
class SysUiAssistConfig private constructor() {

    companion object {
        /** AssistUtils.INVOCATION_TYPE_HOME_BUTTON_LONG_PRESS. */
        const val INVOCATION_TYPE_HOME_BUTTON_LONG_PRESS = 5

        private val instance by lazy { SysUiAssistConfig() }

        @JvmStatic
        fun getInstance(context: Context): SysUiAssistConfig = instance
    }

    fun invocationTypes(): IntArray = intArrayOf(INVOCATION_TYPE_HOME_BUTTON_LONG_PRESS)
}
