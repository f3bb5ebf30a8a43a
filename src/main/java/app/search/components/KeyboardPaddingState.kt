/*
 * Holds the keyboard padding as Compose state plus an imeVisible flow, and filters updates. A new
 * value is applied and passed to the callback only when it differs from the current padding by at
 * least a threshold, or when it lands exactly on an endpoint, so final values are never dropped.
 */
package app.search.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.abs
import kotlin.math.min

class KeyboardPaddingState(
    initialPadding: Dp,
    private val callback: (Dp) -> Unit,
) {

    private val TAG = "KeyboardPaddingState"
    private val MINIMUM_DIFF_TOLERANCE = 1
    var padding by mutableStateOf(initialPadding)
        private set

    val imeVisible = MutableStateFlow(false)

    private fun chooseValue(
        bottom: Dp,
        initialPadding: Dp,
        animationDelayPadding: Dp,
        defaultTvalue: Dp,
        t160fpsValue: Dp,
    ): Dp {
        // Within 2 dp of either endpoint the finer threshold applies: with endpoints of 16 and 5
        // dp, 6 dp gets 0.5 dp while 10 dp gets 3 dp.
        val isSlowMovement =
            min(abs(bottom.value - initialPadding.value), abs(bottom.value - animationDelayPadding.value)) <= 2f
        return if (isSlowMovement) t160fpsValue else defaultTvalue
    }

    fun updatePadding(
        bottom: Dp,
        initialPadding: Dp,
        animationDelayPadding: Dp,
        defaultTvalue: Dp = 3.dp,
        t160fpsValue: Dp = 0.5.dp,
    ) {
        val chosenValue = chooseValue(
            bottom = bottom,
            initialPadding = initialPadding,
            animationDelayPadding = animationDelayPadding,
            defaultTvalue = defaultTvalue,
            t160fpsValue = t160fpsValue,
        )
        val isSignificant = abs(bottom.value - padding.value) >= chosenValue.value
        val isAtLimit = bottom == initialPadding || bottom == animationDelayPadding
        if (isSignificant || isAtLimit) {
            // True when padding is shrinking or when the target is the keyboard-shown endpoint.
            val isEnteringIME = !(padding <= bottom && bottom != animationDelayPadding)
            // Direction is recorded only once the value is more than 1 dp past its starting
            // endpoint; for example, 15.5 dp against 16 dp leaves imeVisible as it was.
            val isMovingEnough = if (isEnteringIME) {
                (initialPadding - bottom).value > MINIMUM_DIFF_TOLERANCE
            } else {
                (bottom - animationDelayPadding).value > MINIMUM_DIFF_TOLERANCE
            }
            if (isMovingEnough) {
                imeVisible.value = isEnteringIME
            }

            padding = bottom
            callback(bottom)
        }
    }
}
