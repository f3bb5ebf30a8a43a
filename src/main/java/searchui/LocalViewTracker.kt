package searchui

import androidx.compose.runtime.staticCompositionLocalOf
import app.search2.DrawerSearchUI

/**
 * The tracker of the search UI's app views, provided where the search content is set.
 */
val LocalViewTracker = staticCompositionLocalOf<DrawerSearchUI.ViewTracker> {
    error("No ViewTracker provided")
}
