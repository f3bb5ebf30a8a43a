/*
 * Handles the launcher's hidden apps. It adds a synthetic hidden-icons entry to the app list,
 * opens a sheet listing hidden apps, and hides an app before refreshing the model, any open smart
 * sheet and search. Hidden apps are found by scanning the apps store of the activity's apps view
 * for isHiddenApp and then filtering through PrivateSpaceViewModel.infoFilter. hideApp shows a
 * guide dialog until its onboarding counter reaches its maximum. A click on that dialog increments
 * the counter and takes the same path as a direct hide: HiddenAppManager.saveStatus, then
 * refreshHiddenApps.
 */
package app.hiddenapps

import android.content.Context
import android.view.View
import app.status.AppStatusInfo
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.OnboardingPrefs
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.allapps.smart.SmartAppsComparator
import com.taltato.launcher.allapps.smart.SmartFullSheet
import com.taltato.launcher.apppredict.AppEvent
import com.taltato.launcher.hiddenapps.HiddenAppManager
import com.taltato.launcher.hiddenapps.view.DialogGuide
import com.taltato.launcher.privatespace.view.BaseDialog
import com.taltato.launcher.privatespace.viewmodel.PrivateSpaceViewModel

object HiddenAppsHelper {
    /**
     * One comparator is shared by all calls, and sortByScore sets its useAltOrderScore flag before
     * each sort.
     */
    private val scoreSorter: SmartAppsComparator = SmartAppsComparator(BaseApplication.getInstance())

    @JvmStatic
    fun addHiddenIconEntry(cxt: ActivityContext, apps: MutableList<AppInfo>) {
        // The entry is appended to the end of the list only when at least one app is hidden and
        // the entrance preference is on.
        if (hasHiddenApps(cxt)
            && LauncherPrefs.SHOW_HIDDEN_ICONS_ENTRANCE[cxt.asContext()]
        ) {
            val hiddenEntry = createHiddenIconEntry(cxt.asContext())
            apps.add(hiddenEntry)
        }
    }

    private fun createHiddenIconEntry(context: Context): AppInfo {
        val statusInfo = AppStatusInfo()
        statusInfo.title = context.getString(R.string.hidden_app_name)
        statusInfo.type = 1
        statusInfo.category = "hidden icons"
        val result = AppDataManager()
        result.title = statusInfo.title
        result.appTitle = statusInfo.title
        result.contentDescription = result.title
        // The entry gets a fixed order score pair rather than one taken from an AppEvent.
        result.mOrderScore = Pair(-100f, -100f)

        result.mStatusInfo = statusInfo
        return result
    }

    private fun collectHiddenApps(cxt: ActivityContext): List<AppInfo> {
        val view = cxt.getAppsView()
        if (view != null) {
            val store = view.getAppsStore()
            if (store != null) {
                val allApps = store.getApps()
                if (allApps != null) {
                    val hiddenApps: MutableList<AppInfo> = ArrayList<AppInfo>()
                    for (info in allApps) {
                        if (info.isHiddenApp()) {
                            hiddenApps.add(info)
                        }
                    }

                    val hideList: MutableList<AppInfo> = ArrayList<AppInfo>()
                    for (info in hiddenApps) {
                        // Keeps only hidden apps that infoFilter accepts; if the view, store or
                        // app list is null, an empty list is returned instead.
                        if (PrivateSpaceViewModel.infoFilter.test(info)) {
                            hideList.add(info)
                        }
                    }

                    return hideList
                }
            }
        }
        return emptyList()
    }

    private fun hideAppAndRefresh(cxt: ActivityContext, info: ItemInfo) {
        val context: Context = cxt.asContext()
        HiddenAppManager.saveStatus(context, info)
        // Requires the context to be a Launcher; the cast throws otherwise.
        refreshHiddenApps(cxt as Launcher)
    }

    @JvmStatic
    fun showHiddenAppsSheet(cxt: ActivityContext, smart: Boolean) {
        val apps = collectHiddenApps(cxt)
        var showApps: MutableList<AppInfo>? = null
        // Smart mode passes the apps in store order as a fresh copy; otherwise they are ordered by
        // sortByScore.
        if (smart) {
            showApps = ArrayList<AppInfo>()
            showApps.addAll(apps)
        } else {
            showApps = sortByScore(apps)
        }

        SmartFullSheet.show(
            cxt, showApps,
            smart, true,
            cxt.asContext().getResources().getString(R.string.hidden_app_name),
            cxt.asContext().getResources().getString(R.string.hidden_app_auth_title),
            cxt.asContext().getResources().getString(R.string.hidden_app_auth_subtitle)
        )
    }

    /**
     * Also overwrites each app's mOrderScore with its event's (score, lastScore). For apps A and C
     * with valid scores and B without, the groups are true=[A, C] and false=[B]; the result is the
     * true group sorted with the alternate score, followed by B.
     */
    private fun sortByScore(apps: List<AppInfo>): MutableList<AppInfo> {
        val sorted: MutableList<AppInfo> = ArrayList<AppInfo>()
        val scoreGroups: MutableMap<Boolean, MutableList<AppInfo>> = LinkedHashMap<Boolean, MutableList<AppInfo>>()
        for (info in apps) {
            val event: AppEvent = info.getStatusInfo().appEvent
            info.mOrderScore = event.getScore() to event.getLastScore()
            val hasScore: Boolean = event.hasValidScore()
            var group: MutableList<AppInfo>? = scoreGroups.get(hasScore)
            if (group == null) {
                group = ArrayList<AppInfo>()
                scoreGroups.put(hasScore, group)
            }
            group.add(info)
        }

        var withScore: List<AppInfo>? =
            scoreGroups.get(true)
        if (withScore != null) {
            // The flag must be set right before each sort because the comparator is shared.
            scoreSorter.useAltOrderScore = true
            withScore = withScore.sortedWith(scoreSorter)
        } else {
            withScore = emptyList()
        }

        var noScores: List<AppInfo>? =
            scoreGroups.get(false)
        if (noScores != null) {
            scoreSorter.useAltOrderScore = false
            noScores = noScores.sortedWith(scoreSorter)
        } else {
            noScores = emptyList()
        }

        sorted.addAll(withScore)
        sorted.addAll(noScores)
        return sorted
    }

    private fun updateOpenSheet(launcher: Launcher) {
        // 67108864L is the floating view type of the smart full sheet
        val sheet =
            AbstractFloatingView.getTopOpenViewWithType(
                launcher,
                67108864L
            ) as SmartFullSheet?
        if (sheet != null && sheet.isHiddenAppSheet()) {
            // A sheet that shows hidden apps is refiltered and is closed once no hidden app
            // remains; any other open smart sheet gets the hidden-item filter.
            sheet.updateFilter(HiddenAppManager.notHiddenItemFilter)
            if (!hasHiddenApps(launcher)) {
                sheet.close(launcher.isInState(LauncherState.ALL_APPS))
            }
        } else if (sheet != null) {
            sheet.updateFilter(HiddenAppManager.HIDDEN_ITEM_FILTER)
        }
    }

    @JvmStatic
    fun refreshHiddenApps(launcher: Launcher) {
        val apps = collectHiddenApps(launcher)
        // The model is told only when hidden apps exist, but the sheet and search are refreshed
        // either way; the launcher must be an NTLauncher.
        if (!apps.isEmpty()) {
            launcher.getModel().onAppComponentHidden(apps)
        }
        updateOpenSheet(launcher)
        (launcher as NTLauncher).searchViewModel.refreshSearch()
    }

    fun hasHiddenApps(cxt: ActivityContext): Boolean {
        val view = cxt.getAppsView()
        if (view != null) {
            val store = view.getAppsStore()
            if (store != null) {
                val allApps = store.getApps()
                if (allApps != null) {
                    // Unlike collectHiddenApps, this does not apply infoFilter, so it can be true
                    // while the sheet's list is empty.
                    return allApps.any { info -> info.isHiddenApp() }
                }
            }
        }
        return false
    }

    fun hideApp(cxt: ActivityContext, itemInfo: ItemInfo) {
        val context: Context = cxt.asContext()
        // The click listener ignores which button was pressed, so either dialog button counts
        // toward the guide limit and hides the item.
        if (OnboardingPrefs.HIDDEN_ICONS_GUIDE_SHOW.hasReachedMax(context)) {
            hideAppAndRefresh(cxt, itemInfo)
        } else {
            DialogGuide.create(cxt as Launcher)
                .onDialogClickListener = GuideClickListener(context, cxt, itemInfo)
        }
    }

    private class GuideClickListener(
        private val context: Context, private val cxt: ActivityContext, private val info: ItemInfo
    ) : BaseDialog.OnDialogClickListener {
        override fun onDialogClick(view: View, isPositiveBtn: Boolean) {
            OnboardingPrefs.HIDDEN_ICONS_GUIDE_SHOW.increment(context)
            HiddenAppsHelper.hideAppAndRefresh(cxt, info)
        }
    }
}
