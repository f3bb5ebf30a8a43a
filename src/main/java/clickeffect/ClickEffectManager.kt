package clickeffect

import android.app.ActivityThread
import utils.VibrateUtils

/** Plays the click effect (the haptic tick) of the settings switches. */
class ClickEffectManager private constructor() {

    private val vibrateUtils by lazy { VibrateUtils(ActivityThread.currentApplication()) }

    fun onSwitchClick() {
        vibrateUtils.vibrate()
    }

    companion object {
        private val INSTANCE by lazy { ClickEffectManager() }

        @JvmStatic
        fun getInstance(): ClickEffectManager = INSTANCE
    }
}
