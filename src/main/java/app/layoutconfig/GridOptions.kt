package app.layoutconfig

import android.content.Context
import android.content.SharedPreferences
import com.android.launcher3.InvariantDeviceProfile
import app.layout.SearchBarType
import com.android.launcher3.LauncherPrefs
import com.taltato.launcher.BaseApplication

/**
 * The home-screen layout options (app labels, the dock search bar and its style, themed icons) as
 * the screen layout settings store them in the launcher prefs. InvariantDeviceProfile takes them
 * in when the grid is set, so a change shows with the next setCurrentGrid.
 */
object GridOptions {

    private const val KEY_APP_LABEL = "pref_display_workspace_label"
    private const val KEY_SEARCH_BAR = "pref_display_searchbar"
    private const val KEY_SEARCH_BAR_STYLE = "pref_display_searchbar_style"
    private const val KEY_THEMED_ICONS = "themed_icons"

    /** True while the workspace is being reset to its default layout. */
    @Volatile
    @JvmStatic
    var isResetting = false

    /** True while a grid picked in the settings preview is being applied. */
    @Volatile
    private var applyingPreview = false

    private fun prefs(): SharedPreferences =
        LauncherPrefs.getPrefs(BaseApplication.getNonNullApplication())

    /** A profile of the grid with the given layout options, for a preview; nothing is stored. */
    @JvmStatic
    fun buildProfile(context: Context, gridName: String, config: LayoutConfigData): InvariantDeviceProfile =
        InvariantDeviceProfile(context, gridName).apply {
            mIsWorkspaceLabelShow = config.displayAppLabel
            mIsSearchBarDisplay = config.displaySearchBar
            mHSBarStyle = config.displaySearchBarStyle
        }

    @JvmStatic
    fun setApplyingPreview(applying: Boolean) {
        applyingPreview = applying
    }

    @JvmStatic
    fun setThemedIcons(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_THEMED_ICONS, enabled).apply()
    }

    @JvmStatic
    fun setHideLabels(hide: Boolean) {
        prefs().edit().putBoolean(KEY_APP_LABEL, !hide).apply()
    }

    @JvmStatic
    fun getDisplayAppLabel(): Boolean = prefs().getBoolean(KEY_APP_LABEL, true)

    @JvmStatic
    fun isAppLabelEnabled(): Boolean = getDisplayAppLabel()

    @JvmStatic
    fun setSearchBarEnabled(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_SEARCH_BAR, enabled).apply()
    }

    @JvmStatic
    fun isDisplaySearchBar(): Boolean = prefs().getBoolean(KEY_SEARCH_BAR, true)

    @JvmStatic
    fun isSearchBarEnabled(): Boolean = isDisplaySearchBar()

    /** A style's search bar: NO_BAR hides the bar, any other style shows it. */
    @JvmStatic
    fun setSearchBarStyle(style: SearchBarType) {
        prefs().edit()
            .putBoolean(KEY_SEARCH_BAR, style != SearchBarType.NO_BAR)
            .putString(KEY_SEARCH_BAR_STYLE, style.name)
            .apply()
    }

    /** Stores the bar's style only; whether the bar shows is left as it is. */
    @JvmStatic
    fun setDisplaySearchBarStyle(style: SearchBarType) {
        prefs().edit().putString(KEY_SEARCH_BAR_STYLE, style.name).apply()
    }

    /** The stored bar style, whether or not the bar shows. */
    @JvmStatic
    fun getSearchBarType(): SearchBarType =
        parseSearchBarType(prefs().getString(KEY_SEARCH_BAR_STYLE, null) ?: SearchBarType.GOOGLE_BAR.name)

    /** The bar the home screen shows: NO_BAR while the bar is off, else the stored style. */
    @JvmStatic
    fun getCurrentSearchBarType(): SearchBarType =
        if (isDisplaySearchBar()) getSearchBarType() else SearchBarType.NO_BAR

    @JvmStatic
    fun getSearchBarStyle(): SearchBarType = getCurrentSearchBarType()

    /** The style of the given SearchBarType name; another name throws IllegalArgumentException. */
    @JvmStatic
    fun parseSearchBarType(name: String): SearchBarType = SearchBarType.valueOf(name)

    /** The grid name in its "<columns>_by_<rows>" form, e.g. "4x6" gives "4_by_6". */
    @JvmStatic
    fun normalize(gridName: String): String =
        GridNameParser.toGridName(GridNameParser.getColumns(gridName), GridNameParser.getRows(gridName))
}
