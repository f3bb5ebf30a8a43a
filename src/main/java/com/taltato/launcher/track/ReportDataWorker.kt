/*
 * A WorkManager worker that compares current launcher state with the last-seen values kept in
 * non-restorable LauncherPrefs items, and sends a tracking event only for values that differ. It
 * then stores the new value so the next run compares against it. The state covers a render switch,
 * drawer and search settings, the lock-layout flag, the search bar style, home-screen item counts
 * and drawer usage counters. doWork runs every step in a fixed order on each run, and runOnce
 * queues one extra run. The drawer counters are shared with DrawerTracker and are cleared once
 * they have been reported.
 */
package com.taltato.launcher.track

import android.content.Context
import android.os.Process
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Consumer
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.launcher3.ConstantItem
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.LauncherPrefs.nonRestorableItem
import app.events.DrawerTracker
import app.events.EventTracker
import app.events.SearchTracker
import launcher.extras.HiddenAppsCounter
import launcher.extras.WorkManagerHolder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import app.launcher.DependencyHolder
import app.layoutconfig.GridOptions
import app.binder.Logger

/**
 * desc   : 监测值变了才采集。
 */
@StabilityInferred(parameters = 0)
class ReportDataWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * The snapshot items for the three drawer settings default to the default of the setting they
     * mirror. So on a first run where the user never changed that setting, no event is sent.
     */
    companion object {
        private val SWITCH_STATUS_ITEM = nonRestorableItem("pref_key_switch_status", false)
        private val LOCK_LAYOUT_STATUS_ITEM = nonRestorableItem("last_lock_layout_status", false)

        private val LAST_HIDDEN_APP_ITEM = nonRestorableItem("last_hidden_app", 0)

        private val SHOW_KEYBOARD_ITEM =
            nonRestorableItem(
                "last_setting_show_keyboard",
                LauncherPrefs.SWIPE_UP_TO_SEARCH_PREF_ITEM.defaultValue
            )
        private val DRAWER_STYLE_ITEM =
            nonRestorableItem(
                "last_setting_drawer_style",
                LauncherPrefs.DISPLAY_STYLE_PREF_ITEM.defaultValue
            )
        private val SHOW_SUGGESTION_ITEM =
            nonRestorableItem(
                "last_setting_show_suggestion",
                LauncherPrefs.SUGGESTION_PREF_ITEM.defaultValue
            )
        private val PIN_COUNT_ITEM = nonRestorableItem("last_pin_count", 0)
        private val SEARCH_BAR_STYLE_ITEM = nonRestorableItem("search_bar_style", "")

        private fun applySwipeUpToSearch(showKeyboard: Boolean) {
            DrawerTracker.reportAutoSearchStatus(showKeyboard)
        }

        private fun applyDrawerStyle(isFullScreen: Boolean) {
            DrawerTracker.reportDrawerType(isFullScreen)
        }

        private fun applySuggestion(showSuggestion: Boolean) {
            DrawerTracker.reportSuggestionStatus(showSuggestion)
        }

        /**
         * These count snapshots default to -1, so the first run differs for any real count,
         * including 0, and reports every item type once.
         */
        private val WIDGETS_ITEM = nonRestorableItem("key_widgets", -1)
        private val ICONS_L_ITEM = nonRestorableItem("key_icons_l", -1)
        private val ICONS_S_ITEM = nonRestorableItem("key_icons_s", -1)
        private val FOLDER_L_ITEM = nonRestorableItem("key_folder_l", -1)
        private val FOLDER_S_ITEM = nonRestorableItem("key_folder_s", -1)

        /** Queues one report now, apart from the daily schedule. */
        fun runOnce(context: Context) {
            WorkManagerHolder[context].enqueue(OneTimeWorkRequest.from(ReportDataWorker::class.java))
        }

        /**
         * Zeroes the drawer duration and access counters that DrawerTracker adds to.
         * reportUsageStats calls this after it logs them, so each report covers only the period
         * since the previous one.
         */
        fun resetCounters(context: Context) {
            LauncherPrefs.get(context).put(DrawerTracker.totalDrawerDurationItem, 0L)
            LauncherPrefs.get(context).put(DrawerTracker.accessTimesItem, 0)
        }
    }

    private val appContext = context

    /**
     * Result.success() is returned whatever the steps found, so WorkManager never retries a run.
     */
    override fun doWork(): Result {
        val now = LocalDateTime.now()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val formattedTime = now.format(formatter)
        Logger.log("ReportDataWorker", "doWork -> currentTime=$formattedTime")
        syncDeviceState()
        reportItemCounts()
        reportUsageStats()
        syncDisplaySettings()
        syncLockLayout()
        syncThemeName()
        reportInstalledApps()
        return Result.success()
    }

    private fun syncDeviceState() {
        val currentState = DependencyHolder.getInstance().isForceRenderEnabled()
        val lastState = LauncherPrefs.get(appContext).get(SWITCH_STATUS_ITEM)
        Logger.log("ReportDataWorker", "doWork -> currentStatus=$currentState,,lastStatus=$lastState")
        // The event is logged before the new state is saved. Equal states produce no event and no
        // write.
        if (currentState != lastState) {
            EventTracker.instance.logNticonHso(currentState)
            LauncherPrefs.get(appContext).put(SWITCH_STATUS_ITEM, currentState)
        }
    }

    private fun syncDisplaySettings() {
        syncToggleSetting(
            LauncherPrefs.SWIPE_UP_TO_SEARCH_PREF_ITEM, SHOW_KEYBOARD_ITEM, ::applySwipeUpToSearch
        )
        syncToggleSetting(
            LauncherPrefs.DISPLAY_STYLE_PREF_ITEM, DRAWER_STYLE_ITEM, ::applyDrawerStyle
        )
        syncToggleSetting(
            LauncherPrefs.SUGGESTION_PREF_ITEM, SHOW_SUGGESTION_ITEM, ::applySuggestion
        )
    }

    /**
     * The snapshot is overwritten with the current value before applyChange runs, so each change
     * is passed to the callback once. If the value goes back to the old one before the next run,
     * nothing is reported.
     */
    private fun syncToggleSetting(currentItem: ConstantItem<Boolean>,
        lastItem: ConstantItem<Boolean>, applyChange: Consumer<Boolean>
    ) {
        val currentStatus = LauncherPrefs.get(appContext).get(currentItem)
        val lastStatus = LauncherPrefs.get(appContext).get(lastItem)
        Logger.log("ReportDataWorker", "doWork:check app setting key:${currentItem.sharedPrefKey} " +
                "-> currentStatus=$currentStatus,lastStatus=$lastStatus")
        if (currentStatus != lastStatus) {
            LauncherPrefs.get(appContext).put(lastItem, currentStatus)
            applyChange.accept(currentStatus)
        }
    }

    /**
     * The lock-layout flag uses the same compare-and-store path. The callback ignores the new
     * value and only passes the context on.
     */
    private fun syncLockLayout() =
        syncToggleSetting(LauncherPrefs.LOCK_HS_LAYOUT, LOCK_LAYOUT_STATUS_ITEM, ::applyLockLayout)

    private fun applyLockLayout(lockLayout: Boolean) {
        EventTracker.logLockLayout(appContext)
    }

    private fun reportUsageStats() {
        val cumulativeDuration = LauncherPrefs.get(appContext)
            .get(DrawerTracker.totalDrawerDurationItem)
        val accessTimes = LauncherPrefs.get(appContext)
            .get(DrawerTracker.accessTimesItem)
        // This guard avoids dividing by zero when the drawer was not opened. The division is
        // integer division, so a total of 10000 over 3 accesses gives an average of 3333.
        if (accessTimes > 0) {
            val averageDuration = (cumulativeDuration / accessTimes)
            EventTracker.instance.logDrawerAccess(averageDuration, accessTimes.toInt())
            // The counters are cleared right after logging, so each access period is reported only
            // once.
            resetCounters(appContext)
            // The pinned and hidden counts are only checked in runs where the drawer was accessed
            // at least once. A change between such runs waits until a later run that had drawer
            // access.
            val lastPinCount = LauncherPrefs.get(appContext).get(PIN_COUNT_ITEM)
            val pinCount = HiddenAppsCounter.countHiddenItems(appContext)
            if (lastPinCount != pinCount) {
                LauncherPrefs.get(appContext).put(PIN_COUNT_ITEM to pinCount)
                DrawerTracker.reportPinAppNumber(pinCount)
            }
            val lastHiddenCount = LauncherPrefs.get(appContext).get(LAST_HIDDEN_APP_ITEM)
            val hiddenCount = HiddenAppsCounter.countHiddenApps(appContext)
            if (lastHiddenCount != hiddenCount) {
                LauncherPrefs.get(appContext).put(LAST_HIDDEN_APP_ITEM to hiddenCount)
                // The event carries both the count and whether the process runs as the system
                // user.
                DrawerTracker.reportHiddenAppCount(Process.myUserHandle().isSystem, hiddenCount)
            }
        }
    }

    private fun syncThemeName() {
        val lastStyle = LauncherPrefs.get(appContext).get(SEARCH_BAR_STYLE_ITEM)
        val searchBarStyle = GridOptions.getSearchBarStyle()
        // Styles are compared by name, and the stored value is the name string, not the style
        // object.
        if (lastStyle != searchBarStyle.name) {
            LauncherPrefs.get(appContext).put(SEARCH_BAR_STYLE_ITEM, searchBarStyle.name)
            SearchTracker.reportSearchBarOption(searchBarStyle)
        }
    }

    private fun reportItemCounts() {
        // The result is read by position and needs at least five entries, in the order widgets,
        // icons_l, icons_s, folder_l and folder_s.
        val itemCounts = HiddenAppsCounter.collectItemCounts(appContext)

        reportItemCount("widgets", itemCounts[0])
        reportItemCount("icons_l", itemCounts[1])
        reportItemCount("icons_s", itemCounts[2])
        reportItemCount("folder_l", itemCounts[3])
        reportItemCount("folder_s", itemCounts[4])
    }

    private fun reportItemCount(itemType: String, currentCount: Int) {
        // Each label maps to its own snapshot item. Any label not listed shares the widgets
        // snapshot.
        val lastCountItem = when (itemType) {
            "widgets" -> WIDGETS_ITEM
            "icons_l" -> ICONS_L_ITEM
            "icons_s" -> ICONS_S_ITEM
            "folder_l" -> FOLDER_L_ITEM
            "folder_s" -> FOLDER_S_ITEM
            else -> WIDGETS_ITEM
        }
        val lastCount = LauncherPrefs.get(appContext).get(lastCountItem)
        Logger.log("ReportDataWorker", "doWork -> itemType:$itemType,currentCount=$currentCount,lastCount=$lastCount")
        // The event is logged before the new count is stored. An equal count causes no event and
        // no write.
        if (currentCount != lastCount) {
            EventTracker.instance.logHotseatCount(itemType, currentCount)
            LauncherPrefs.get(appContext).put(lastCountItem, currentCount)
        }
    }

    private fun reportInstalledApps() {
        val launcherModel = LauncherAppState.getInstance(appContext).model
        // Entries without a component name are dropped, and distinct folds several activities of
        // one package into a single name. Unlike the other steps, this list is logged on every run
        // whether or not it changed.
        val packageNames = launcherModel.mBgAllAppsList.data.mapNotNull { it.componentName?.packageName }
            .distinct()
            .toList()
        EventTracker.logInstallPackages(ArrayList(packageNames))
    }

}
