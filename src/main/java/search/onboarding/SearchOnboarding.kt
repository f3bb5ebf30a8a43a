/*
 * Decides, only when the search app is installed, whether the search-bar guide or onboarding runs
 * before the search page. The decision reads launcher preferences and search settings. Cases are
 * checked in a fixed order.
 */
package search.onboarding

import android.content.Intent
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherPrefs
import launcher.extras.SearchActions
import functions.Callback
import search.SearchSettingUtil
import com.android.launcher3.util.ActivityJumper
import com.taltato.launcher.NTLauncher

/**
 * True exactly when handleOnboardingAction would invoke its callback.
 */
fun shouldShowSearchBarGuide(launcher: Launcher): Boolean {
    return SearchActions.isSearchAppInstalled() &&
            ((SearchSettingUtil.isUnsetAndEnabled(launcher)) ||
                    LauncherPrefs.get(launcher).get(LauncherPrefs.IS_SHOW_SEARCH_BAR_GUIDE))
}

/**
 * return true means onboarding action is handled
 */
fun handleOnboardingAction(launcher: Launcher, onboardingAction: Callback): Boolean {
    if (SearchActions.isSearchAppInstalled() && LauncherPrefs.get(launcher).get(LauncherPrefs.IS_SHOW_SEARCH_BAR_GUIDE)) {
        // The callback gets false for the guide preference. It gets true for the unset-and-enabled
        // setting.
        onboardingAction.invoke(false)
        return true
    }
    if (SearchActions.isSearchAppInstalled() && SearchSettingUtil.isUnsetAndEnabled(launcher)) {
        onboardingAction.invoke(true)
        return true
    }

    // On first entry the search sheet opens in this launcher's own package. Otherwise the launcher
    // must be an NTLauncher, or the cast throws.
    if (SearchActions.isSearchAppInstalled() && LauncherPrefs.get(launcher).get(LauncherPrefs.IS_FIRST_ENTER_SEARCH_PAGE)) {
        val intent = Intent("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET")
        intent.setPackage(launcher.packageName)
        intent.putExtra("need_show_search_page", false)
        ActivityJumper.startActivitySafely(launcher, intent)
        return false
    }

    (launcher as NTLauncher).searchViewModel.showSearchPageEvent().call()
    return false
}
