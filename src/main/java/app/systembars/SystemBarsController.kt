package app.systembars

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider

/** The system bars styler of the composition's window (a dialog's window inside a dialog). */
@Composable
fun rememberSystemBarsController(window: Window? = findWindow()): SystemBarsStyler {
    val view = LocalView.current
    return remember(view, window) { WindowSystemBarsStyler(view, window) }
}

@Composable
private fun findWindow(): Window? =
    (LocalView.current.parent as? DialogWindowProvider)?.window
        ?: LocalView.current.context.findWindow()

private tailrec fun Context.findWindow(): Window? = when (this) {
    is Activity -> window
    is ContextWrapper -> baseContext.findWindow()
    else -> null
}

object EssentialSearchState {
    private val blackScrim = Color(0f, 0f, 0f, 0.3f)

    /** Darkens a light bar colour where the system cannot draw dark icons on it. */
    fun lightContentTransform(): (Color) -> Color = { original -> blackScrim.compositeOver(original) }
}
