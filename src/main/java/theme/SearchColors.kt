package theme

import android.content.Context
import normevo.MonoThemeColors

object SearchColors {
    /** The scrim behind the search page: the drawer's scrim color. */
    fun scrimColor(context: Context): Int = MonoThemeColors.getAllAppsScrimColor(context)
}
