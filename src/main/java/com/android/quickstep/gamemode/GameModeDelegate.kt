/*
 * Decides whether game-mode mistouch prevention should block a gesture. Prevention is on only when
 * two secure settings both equal 1, and blocking also needs at least 2000 ms of uptime since the
 * time passed to setAccidentalGestureTriggerTime.
 */
package com.android.quickstep.gamemode

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import app.binder.Logger

class GameModeDelegate : IGameModeDelegate {
    companion object {
        private const val KEY_GAME_MODE_GAMING = "nt_game_mode_gaming"
        private const val KEY_GAME_MODE_MISTOUCH_PREVENTION = "nt_game_mode_mistouch_prevention"
        private const val ACCIDENTAL_GESTURE_RESET_DURATION = 2000L
    }

    override fun isMisTouchPreventionActive(context: Context?): Boolean {
        context?.let { ctx ->
            val contentResolver = ctx.applicationContext.contentResolver
            // A null context, or a setting that is absent and so defaults to 0, makes this return
            // false.
            if (Settings.Secure.getInt(contentResolver, KEY_GAME_MODE_GAMING, 0) == 1 &&
                Settings.Secure.getInt(
                    contentResolver,
                    KEY_GAME_MODE_MISTOUCH_PREVENTION,
                    0
                ) == 1
            ) {
                return true
            }
        }
        return false
    }

    private var accidentalGestureTriggerTime: Long = 0

    override fun isNeedToPreventMisTouch(context: Context?): Boolean {
        val misTouchPreventionActive = isMisTouchPreventionActive(context)
        Logger.log("GameModeSDelegate", "isMisTouchPreventionActive -> enable $misTouchPreventionActive")
        // With the trigger stored at 10000, uptime 11500 gives 1500 < 2000, so the gesture is
        // allowed; at 12000 it is blocked again.
        return misTouchPreventionActive && SystemClock.uptimeMillis() - accidentalGestureTriggerTime >= ACCIDENTAL_GESTURE_RESET_DURATION
    }

    override fun setAccidentalGestureTriggerTime(accidentalGestureTriggerTime: Long) {
        this.accidentalGestureTriggerTime = accidentalGestureTriggerTime
    }
}
