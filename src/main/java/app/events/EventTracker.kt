/*
 * Sends launcher settings and usage as named product events. Each public method turns its
 * arguments into small integer codes or strings, fills a Bundle under the Param keys, and hands it
 * with an Event name to the app-tracking proxy. Most calls send on the caller's thread, while
 * reportBadge and logLayout launch on the object's Default-dispatcher scope. reportBadge also
 * checks and updates a flag in LaunchStatsStore, so each badge title is sent once. The
 * SupervisorJob keeps one failed launch from cancelling the others.
 */
package app.events

import android.content.Context
import android.os.Bundle
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import app.binder.Logger
import app.launcher.DependencyHolder
import app.layout.VisualStyle
import app.layout2.hasItemType
import app.layoutconfig.GridNameParser
import app.layoutconfig.GridOptions
import layoutlock.DebugAssert
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object EventTracker : CoroutineScope {

    /**
     * The getter reads scope at call time, so declaring scope after it does not leave the context
     * unset while the object initializes.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The name callers reach this tracker by. */
    val instance: EventTracker get() = this

    /**
     * Reports the badge setting only once per key; keys already reported
     * are remembered in the launch stats store.
     */
    @JvmStatic
    fun reportBadge(context: Context, title: String?, enable: Boolean) {
        // A null or empty title sends nothing and records nothing.
        val key = title ?: return
        if (key.isEmpty()) return
        scope.launch {
            val preferenceKey = booleanPreferencesKey(key)
            // An IOException on read counts as an empty store, so the key reads false and the
            // event is sent; any other exception is rethrown out of this coroutine.
            val isReport = LaunchStatsStore.getDataStore(context).data
                .catch { exception ->
                    if (exception is IOException) {
                        Logger.i("CommonEventTracker", "Error reading launch stats.", exception)
                        emit(emptyPreferences())
                    } else {
                        throw exception
                    }
                }
                .map { preferences -> preferences[preferenceKey] ?: false }
                .first()

            // Only the title forms the key, so a later call with the same title but a different
            // enable value is skipped.
            if (isReport) return@launch
            LaunchStatsStore.getDataStore(context).edit { preferences ->
                preferences[preferenceKey] = true
            }
            // The badge setting and installed packages share the launcher_basic event and differ
            // only by parameter key.
            logProductEvent(Event.launcher_basic) {
                putInt(Param.launcher_badge_param, if (enable) 1 else 0)
            }
        }
    }

    @JvmStatic
    fun logInstallPackages(packages: ArrayList<String>) {
        logProductEvent(Event.launcher_basic) {
            putStringArrayList(Param.launcher_layout_package, packages)
        }
    }

    @JvmStatic
    fun logLockLayout(context: Context) {
        logProductEvent(Event.lock_layout) {
            putInt(Param.launcher_status, if (DebugAssert.isLayoutLocked(context)) 1 else 0)
        }
    }

    @JvmStatic
    fun logClearAll(clearWay: Int) {
        logProductEvent(Event.clear_all) {
            putInt(Param.launcher_clear_way, clearWay)
        }
    }

    internal fun logStyle(style: VisualStyle) {
        // The when has no else, so a new VisualStyle case will not compile until it is given a
        // code here.
        val styleValue = when (style) {
            VisualStyle.AndroidStyle -> 0
            VisualStyle.NothingStyle -> 1
            VisualStyle.NothingLduStyle -> 2
        }
        // Builds the Bundle inline instead of through logProductEvent; the event name and Bundle
        // handed to the proxy have the same form.
        val tracker = AppTrackProxyWrapper.getInstance(BaseApplication.getApplication())
        tracker.logProductEvent(
            Event.stw_style,
            Bundle().apply {
                putInt(Param.launcher_stw_style, styleValue)
            }
        )
    }

    fun logDrawerAccess(
        duration: Long,
        toDrawer: Int
    ) {
        logProductEvent(Event.launcher_drawer_access) {
            putLong(Param.launcher_access_duration, duration)
            putInt(Param.launcher_drawer_access_times, toDrawer)
        }
    }

    fun logLayout(gridName: String) {
        // The grid columns and the label and search-bar options are read on the Default
        // dispatcher, so the event is sent after this call returns, with the values as they stand
        // when the coroutine runs.
        scope.launch {
            val gridNumber = GridNameParser.getColumns(gridName)
            val appNameLabelEnabled = if (GridOptions.isAppLabelEnabled()) {
                1
            } else {
                0
            }
            val searchEnabled = if (GridOptions.isSearchBarEnabled()) {
                1
            } else {
                0
            }
            logProductEvent(Event.launcher_layout) {
                putInt(Param.launcher_layout_grid, gridNumber)
                putInt(Param.launcher_layout_status, appNameLabelEnabled)
                putInt(Param.launcher_layout_search_status, searchEnabled)
            }
        }
    }

    fun logHotseatCount(itemType: String, count: Int) {
        logProductEvent(Event.launcher_hotseat_counts) {
            // The item type string itself is the key, so each type becomes its own parameter; for
            // example, logHotseatCount("app", 4) puts app=4.
            putInt(itemType, count)
        }
    }

    fun logNticonHso(tabValue: Boolean) {
        logProductEvent(Event.launcher_nticon_hso) {
            putInt(Param.launcher_status, if (tabValue) 1 else 0)
        }
    }

    fun logIconPack(tagKey: String?, context: Context) {
        if (tagKey == null) {
            return
        }
        // Any other style is a third-party icon pack, reported with its package.
        val iconPackValue = when (tagKey) {
            "SYSTEM_ICONS" -> 0
            "THEMED_ICONS_NOTHING" -> 1
            "THEMED_ICONS" -> 2
            else -> -1
        }
        // The launcher's own package is only a default and is never sent, because the package is
        // put only when the code is -1.
        var iconPack = context.packageName
        if (iconPackValue == -1) {
            val currentTheme = DependencyHolder.getInstance()
            val app = currentTheme.getIconPackEntity(context)
            iconPack = app.getPackageName()
        }
        logProductEvent(Event.launcher_iconpack) {
            putInt(Param.launcher_icon_pack_style, iconPackValue)
            // For example, THEMED_ICONS sends style 2 alone, while an unrecognised tag sends -1
            // plus the package of the current icon pack.
            if (iconPackValue == -1) {
                putString(Param.launcher_icon_pack_package, iconPack)
            }
        }
    }

    fun logPopView(status: Int) {
        // Pop-view status goes through a separate proxy call that takes no event name.
        AppTrackProxyWrapper.getInstance(BaseApplication.getApplication())
            .logPopViewEvent(
                Bundle().apply {
                    putInt(Param.launcher_popview_launch, status)
                }
            )
    }

    fun logIconSize(itemInfo: ItemInfo, on: Boolean) {
        // The mapping is inverted: on is reported as 0 and off as 1.
        val onResult = if (on) {
            0
        } else {
            1
        }
        // Items of type 2 report a folder resize keyed by the folder id; all other items report an
        // icon resize with their target package, or an empty string if it is null.
        if (itemInfo.hasItemType(TYPE_FOLDER)) {
            logProductEvent(Event.launcher_foldersize) {
                putInt(Param.launcher_folderId, itemInfo.id)
                putInt(Param.launcher_folder_resize, onResult)
            }
        } else {
            logProductEvent(Event.launcher_iconsize) {
                putInt(Param.launcher_icon_resize, onResult)
                putString(Param.launcher_icon_package, itemInfo.targetPackage ?: "")
            }
        }
    }

    /**
     * Being inline, the params lambda fills the Bundle in place; the proxy instance is looked up
     * again on each call.
     */
    private inline fun logProductEvent(event: String, params: Bundle.() -> Unit) {
        val bundle = Bundle()
        bundle.params()
        AppTrackProxyWrapper.getInstance(BaseApplication.getApplication()).logProductEvent(event, bundle)
    }

    private const val TYPE_FOLDER = 2

    private object Event {
        const val launcher_basic = "launcher_basic"
        const val lock_layout = "lock_layout"
        const val clear_all = "Clear_all"
        const val stw_style = "stw_style"
        const val launcher_layout = "launcher_layout"
        const val launcher_drawer_access = "launcher_drawer_access"
        const val launcher_hotseat_counts = "launcher_hs_counts"
        const val launcher_nticon_hso = "launcher_nticon_hso"
        const val launcher_iconpack = "launcher_iconpack"
        const val launcher_foldersize = "launcher_foldersize"
        const val launcher_iconsize = "launcher_iconsize"
    }

    private object Param {
        const val launcher_layout_package = "launcher_install_package"
        const val launcher_layout_grid = "grid"
        const val launcher_layout_status = "app_label"
        const val launcher_layout_search_status = "search_bar"
        const val launcher_access_duration = "duration"
        const val launcher_drawer_access_times = "times"
        /**
         * Shared by lock_layout and launcher_nticon_hso, each sending 1 or 0.
         */
        const val launcher_status = "status"
        const val launcher_clear_way = "clear_way"
        /**
         * This and launcher_icon_pack_style both use the key style, but they go into different
         * events, so they do not collide.
         */
        const val launcher_stw_style = "style"
        const val launcher_icon_pack_style = "style"
        const val launcher_icon_pack_package = "icon_package"
        const val launcher_badge_param = "launcher_badge"
        const val launcher_popview_launch = "popview_launch"
        const val launcher_icon_resize = "icon_resize"
        const val launcher_folder_resize = "folder_resize"
        const val launcher_folderId = "folder_id"
        const val launcher_icon_package = "package"
    }
}
