/*
 * Records app drawer usage as analytics events and keeps running totals in launcher preferences.
 * markDrawerOpened stamps a start time. recordDrawerDuration turns that stamp into an accumulated
 * duration and access count, and reportDrawerLaunch reads it to measure how long after opening an
 * item was launched. reportItemLaunch sorts a launched item into a trigger code, then logs a
 * throttled launch event and, for hidden apps, a separate hidden-app event. The other report
 * methods each send one integer through the shared reportEvent helper to AppTrackProxyWrapper.
 */
package app.events

import android.content.Context
import android.os.Bundle
import app.binder.Logger
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper

object DrawerTracker {

    private const val TAG = "DrawerTracker"

    // Non-restorable items
    @JvmField
    var totalDrawerDurationItem = LauncherPrefs.nonRestorableItem("nt_total_drawer_duration", 0L)
    /**
     * Running count of recorded drawer sessions; it goes up once for each recordDrawerDuration
     * call that finds a start stamp, and it defaults to 0.
     */
    @JvmField
    var accessTimesItem = LauncherPrefs.nonRestorableItem("nt_drawer_access_times", 0)

    /**
     * Start of the current drawer session in epoch milliseconds. A value of 0 means no session is
     * open; recordDrawerDuration treats 0 as its skip signal and sets it back to 0 after each
     * recording.
     */
    private var drawerStartTime: Long = 0L
    private var lastEventTime: Long = 0L

    /**
     * Maps where an item was launched from to a trigger code. Container -102 gives 1. Container
     * -104 gives 2 when drawer search is open, and 3 or 0 otherwise. Any other container gives -1,
     * which reportItemLaunch treats as not a drawer launch. The search check comes first, so a
     * pinned app tapped from search results still reports 2.
     */
    private fun getTriggerType(info: ItemInfo, launcher: Launcher, isDefaultDrawer: Boolean): Int {
        // A launcher that is not an NTLauncher has no search controller here, so the search check
        // comes out false.
        val drawerSearchController = (launcher as? NTLauncher)?.drawerSearchController
        val drawerSearchVisible = drawerSearchController?.isSearchOpen() == true
        return when (info.container) {
            -102 -> 1
            -104 -> when {
                drawerSearchVisible -> 2 // Drawer search
                // In the default style only a pinned AppInfo yields 3; any item that is not an
                // AppInfo yields 0.
                isDefaultDrawer -> if ((info as? AppInfo)?.isPin == true) 3 else 0 // Pin area
                // Reached only in the non-default style, where the open floating view, not the
                // item, decides between 3 and 0.
                AbstractFloatingView.getTopOpenViewWithType<AbstractFloatingView>(
                    launcher,
                    67108864L
                ) != null -> 3 // A floating view of type 1 shl 26 is open
                else -> 0 // Drawer
            }
            else -> -1
        }.also {
            Logger.debug(TAG, "getTriggerType trigger = $it")
        }
    }

    @JvmStatic
    fun markDrawerOpened() {
        // Overwrites any earlier stamp, so two opens without a recording in between measure from
        // the later open.
        drawerStartTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun recordDrawerDuration(context: Context) {
        val now = System.currentTimeMillis()
        lastEventTime = now
        val start = drawerStartTime
        // With no start stamp nothing is added, so a close without a matching open does not raise
        // the access count.
        if (start == 0L) return

        // Cleared before the writes, so a second call for the same session returns early instead
        // of counting twice.
        drawerStartTime = 0L

        val totalDurationSpent =
            LauncherPrefs.get(context).get(totalDrawerDurationItem)
        val accessTimes = LauncherPrefs.get(context).get(accessTimesItem)
        // Example: opened at 10_000 and recorded at 14_500, with a stored total of 3_000, adds
        // 4_500 for a new total of 7_500; the access count rises by one.
        LauncherPrefs.get(context).put(totalDrawerDurationItem, totalDurationSpent + (now - start))
        LauncherPrefs.get(context).put(accessTimesItem, accessTimes + 1)
    }

    @JvmStatic
    fun reportAutoSearchStatus(enabled: Boolean) {
        reportEvent("drawer_autosearch", "status", if (enabled) 1 else 0)
    }

    @JvmStatic
    fun reportDrawerType(defaultStyle: Boolean) {
        reportEvent("drawer_type", "type", if (defaultStyle) 0 else 1)
    }

    @JvmStatic
    fun reportOnboardingTap(allow: Boolean) {
        reportEvent("drawer_onboarding", "tap", if (allow) 0 else 1)
    }

    @JvmStatic
    fun reportSuggestionStatus(enable: Boolean) {
        reportEvent("drawer_appsug", "status", if (enable) 1 else 0)
    }

    @JvmStatic
    fun reportSettingsView() {
        reportEvent("drawer_settings", "view", 1)
    }

    @JvmStatic
    fun reportPinAppNumber(pinAppNumber: Int) {
        reportEvent("drawer_pinapp", "number", pinAppNumber)
    }

    @JvmStatic
    fun reportDrawerSearchResult(searchResult: Int) {
        reportEvent("Search in drawer", "result", searchResult)
    }

    /**
     * Shared sender for the single-value events above: it wraps value in a Bundle under label and
     * logs it under the given event name.
     */
    private fun reportEvent(event: String, label: String, value: Int) {
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent(event, Bundle().apply {
                putInt(label, value);
            })
        Logger.debug(TAG, "Report event:$event, label = $label, value = $value")
    }

    @JvmStatic
    fun reportItemLaunch(info: ItemInfo, launcher: Launcher) {
        val showSuggestion = LauncherPrefs.get(launcher).get(LauncherPrefs.SUGGESTION_PREF_ITEM)
        // True selects the default drawer style, which decides both the trigger classification and
        // the event name.
        val isDefaultDrawer = LauncherPrefs.get(launcher).get(LauncherPrefs.DISPLAY_STYLE_PREF_ITEM)
        val trigger = getTriggerType(info, launcher, isDefaultDrawer)

        // Trigger -1 means the item came from outside the two drawer containers, so only the
        // hidden-app check below can still report.
        if (trigger != -1) {
            reportDrawerLaunch(trigger, showSuggestion, isDefaultDrawer)
        }
        //hidden app launch
        if (info is AppInfo && info.isHiddenApp) {
            // Reported for any hidden AppInfo whatever its trigger; the payload is 0 for the
            // system user and 1 otherwise.
            reportHiddenAppLaunch(info.user.isSystem)
        }
    }

    private fun reportDrawerLaunch(trigger: Int, showSuggestion: Boolean, isDefaultDrawer: Boolean) {
        val event = if (isDefaultDrawer) "drawer_applaunch" else "smartdrawer_applaunch"
        val bundle = Bundle()
        // Measured from the latest markDrawerOpened stamp and cut down to Int.
        val duration = (System.currentTimeMillis() - drawerStartTime).toInt()

        Logger.debug(TAG, "duration = $duration, showSuggestion = $showSuggestion, isDefaultDrawer = $isDefaultDrawer")
        bundle.putInt("duration", duration)
        bundle.putInt("trigger", trigger)
        bundle.putInt("suggestion", if (showSuggestion) 1 else 0)

        // The throttle key joins event name, trigger and suggestion flag. For example,
        // "drawer_applaunch" with trigger 2 and suggestion 1 gives "drawer_applaunch21", so each
        // combination is throttled separately.
        val arrivalThrottleKey = StringBuilder().let {
            it.append(event)
            it.append(trigger)
            it.append(if (showSuggestion) 1 else 0)
        }.toString()

        // The event is sent only when arrivalReportTimes returns true for this key; otherwise the
        // launch is dropped without logging.
        if (!AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
                .arrivalReportTimes(arrivalThrottleKey)) {
            return
        }
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent(event, bundle)
    }

    @JvmStatic
    fun reportHiddenAppCount(isSystemUser: Boolean, count: Int) {
        val bundle = Bundle()
        bundle.putInt("count", count)
        // user_type is 0 for the system user and 1 for any other user.
        bundle.putInt("user_type",if (isSystemUser) 0 else 1)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("Hidden_app", bundle)
    }

    @JvmStatic
    fun reportHiddenAppLaunch(isSystemUser: Boolean) {
        val bundle = Bundle()
        bundle.putInt("tap",if (isSystemUser) 0 else 1)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("Hidden_applaunch", bundle)
    }
}
