/*
 * Creates a remembered KeyboardPaddingState and, inside a DisposableEffect, seeds its padding and
 * hooks a KeyboardInsetsCallback onto the parent of the current Compose view. When the view
 * model's home-click flag is set, padding is pinned to animationDelayPadding and no callback is
 * installed. Otherwise the start padding follows the current keyboard visibility, and the callback
 * is registered both for inset animations and for applied insets. The effect reruns when the view,
 * either padding or the flag changes, disposing the previous registration first.
 */
package app.search.components

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.anim.PendingTaskBarListener
import app.binder.Logger
import app.search2.SearchViewModel
import com.android.launcher3.BaseActivity
import com.android.launcher3.views.ActivityContext

/**
 * Null root insets, as for a detached view, count as a hidden keyboard.
 */
fun isImeVisible(view: View): Boolean {
    val insets = ViewCompat.getRootWindowInsets(view)
    return (insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0) > 0
}

@Composable
fun rememberKeyboardPaddingState(
    viewMode: SearchViewModel,
    initialPadding: Dp = 16.dp,
    animationDelayPadding: Dp = 5.dp,
    updateCallback: (Dp) -> Unit,
): KeyboardPaddingState {
    // Remembered without keys, so initialPadding and updateCallback from later recompositions
    // never reach the state.
    val state = remember { KeyboardPaddingState(initialPadding, updateCallback) }
    val view = LocalView.current

    val essentialHelper = viewMode.searchStateHolder.enteringFromHomeClick()
    val essentialHelperCollect = essentialHelper.collectAsStateWithLifecycle()
    DisposableEffect(view, initialPadding, animationDelayPadding, essentialHelperCollect.value) {
        Logger.e(
            "ImeChangeState2",
            "rememberKeyboardPaddingState: isEnteringFromHomeClick = ${essentialHelperCollect.value}",
        )
        // With no callback attached on this path, keyboard animations leave padding alone until
        // the flag turns false and the effect reruns.
        if (essentialHelperCollect.value) {
            state.updatePadding(animationDelayPadding, initialPadding, animationDelayPadding)
            return@DisposableEffect object : DisposableEffectResult {
                override fun dispose() {}
            }
        }
        val startingImeVisibility = isImeVisible(view)
        val startPadding = if (startingImeVisibility) animationDelayPadding else initialPadding
        state.updatePadding(startPadding, initialPadding, animationDelayPadding)

        // Without a parent ViewGroup nothing is registered, and padding keeps its start value.
        val viewGroup = view.parent as? ViewGroup
            ?: return@DisposableEffect object : DisposableEffectResult {
                override fun dispose() {}
            }

        // A null activity lookup yields no listener, so the callback runs without task bar
        // notifications.
        val baseActivity = ActivityContext.lookupContextNoThrow(viewGroup.context) as BaseActivity?
        val taskBarListener = baseActivity?.let { PendingTaskBarListener(it) }

        val callback = KeyboardInsetsCallback(
            state = state,
            initialPadding = initialPadding,
            animationDelayPadding = animationDelayPadding,
            taskBarListener = taskBarListener,
            viewModel = viewMode,
            view = view,
        )
        ViewCompat.setWindowInsetsAnimationCallback(viewGroup, callback)
        ViewCompat.setOnApplyWindowInsetsListener(viewGroup, callback)
        return@DisposableEffect object : DisposableEffectResult {
            override fun dispose() {
                // Clearing both hooks stops a disposed callback from updating state that a later
                // run of the effect now drives.
                ViewCompat.setWindowInsetsAnimationCallback(viewGroup, null)
                ViewCompat.setOnApplyWindowInsetsListener(viewGroup, null)
            }
        }
    }
    return state
}
