/*
 * Sets the visibility state to true at once when shown, but waits 300 milliseconds before setting
 * it false.
 */
package app.search.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideAfterDelay(show: Boolean, isVisible: MutableState<Boolean>) {
    if(show) isVisible.value = true else delay(300L).run { isVisible.value = false }
}
