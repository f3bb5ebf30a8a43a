/*
 * Wraps a single lazily built GameModeDelegate and forwards every IGameModeDelegate call to it
 * through Kotlin delegation.
 */
package com.android.quickstep.utils

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.android.quickstep.gamemode.GameModeDelegate
import com.android.quickstep.gamemode.IGameModeDelegate

@StabilityInferred(parameters = 0)
class GameModeHelper private constructor(
    delegate: IGameModeDelegate
) : IGameModeDelegate by delegate {

    companion object {

        @JvmStatic
        val instance: GameModeHelper by lazy {
            GameModeHelper(GameModeDelegate())
        }
    }
}
