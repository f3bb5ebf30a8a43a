package searchguide

import android.view.View
import com.android.launcher3.views.ActivityContext
import launcher.extras.SearchActions

/** The search bar guides, shown while the search app is there to search with. */
object SearchGuideHelper {
    fun isEnabled(): Boolean = SearchActions.isSearchAppInstalled()

    /**
     * Leads from the drawer's bottom bar to the search guide: the search board's onboarding, which
     * shows the swipe and bar tips (gesture navigation included) and then the engine choice.
     */
    fun launchFromBottomBar(activityContext: ActivityContext, bottomBar: View, gestureNavMode: Boolean) {
        SearchActions.startSearchBoard(activityContext as? android.content.Context, bottomBar, false)
    }
}
