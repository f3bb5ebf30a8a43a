/*
 * Holds shared helpers for private space: a mutable enabled flag exposed to Java as a static
 * field, a transition-duration chooser and a hint colour lookup.
 */
package app.privatespace.apps

import android.content.Context
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.views.ActivityContext

object PrivateSpaceUtils {
    @JvmField
    var isEnabled: Boolean = false


    @JvmStatic
    fun getTransitionDurationOrDefault(context: ActivityContext, defaultDuration: Int): Int {
        // The overview duration is used only when the context is a Launcher that is stable in
        // OVERVIEW. Any other context, or a launcher mid-transition, gets defaultDuration.
        return if (context is Launcher && context.getStateManager().isInStableState(LauncherState.OVERVIEW))
            LauncherState.OVERVIEW.getTransitionDuration(context, false)
        else
            defaultDuration
    }

    @JvmStatic
    fun getHintColor(context: Context) = context.getColor(R.color.private_space_hint_color)
}
