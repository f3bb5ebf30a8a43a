/*
 * Plays haptic patterns from files through the AACHapticUtils instance, which is initialized with
 * the context when this object is built.
 */
package com.taltato.launcher.ossupport.vibrate

import android.content.Context
import com.sysaac.haptic.AACHapticUtils
import java.io.File
import app.binder.Logger as DebugLog

class VibrateProxyOS(context: Context) {

    private val richTapUtils = AACHapticUtils.getInstance()

    init {
        richTapUtils.init(context)
    }

    /**
     * Returns true only if playPattern did not throw; a failure whose message is null is not
     * logged.
     */
    fun vibratePattern(patternFile: File, amplitude: Int): Boolean = runCatching {
        richTapUtils.playPattern(patternFile, amplitude)
    }.onFailure {
        it.message?.let { error ->
            DebugLog.error("VibrateProxyOS -> vibratePattern ", error)
        }
    }.isSuccess
}
