/*
 * Resolves colors and backgrounds for the all-apps, search, folder, widget-picker and scroll-bar
 * surfaces from DependencyHolder's theming flags, reading the flags afresh on each call. Many
 * getters pick one resource when themed icons are on and the default theme is not the Essential
 * Space one, and another otherwise. Folder colors follow the themed-color flag instead. In
 * extra-dark mode, which needs both system night mode and the extra-dark setting, the content,
 * search-item and icon-container backgrounds drop to 178 of 255 alpha. The first extra-dark check
 * registers a settings listener that only logs later changes.
 */
package normevo

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils
import app.binder.Logger
import app.launcher.DependencyHolder
import com.android.launcher3.R
import com.android.launcher3.util.SettingsCache
import com.android.launcher3.util.Themes

object MonoThemeColors {
    private val extraDarkModeListener = SettingsCache.OnChangeListener { isEnable ->
        logExtraDarkMode(isEnable)
    }

    /**
     * Flips to true on the first extra-dark query. Registration then happens once, with the
     * context of that first call.
     */
    private var extraDarkModeRegistered = false

    private const val TAG = "NTMonoThemes"

    private fun logExtraDarkMode(isEnable: Boolean) {
        Logger.log(TAG, "isExtraDarkMode=$isEnable")
    }

    /**
     * Keeps the RGB and replaces the alpha. For example, opaque 0xFF202020 becomes 0xB2202020.
     */
    private fun withScrimAlpha(color: Int): Int = ColorUtils.setAlphaComponent(color, ALPHA70)

    private fun Context.isSystemDarkMode(): Boolean {
        // Only the night bits of uiMode are kept, so both NIGHT_NO and NIGHT_UNDEFINED count as
        // not dark.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
    }

    private fun Context.isExtraDarkModeEnabled(): Boolean {
        if (!extraDarkModeRegistered) {
            // lazy
            extraDarkModeRegistered = true
            registerExtraDarkModeListener()
        }

        // An unset setting falls back to the default 0, which reads as off.
        return SettingsCache.INSTANCE.get(this).getValue(SettingsCache.EXTRA_DARK_MODE_URI, 0)
    }

    private fun Context.registerExtraDarkModeListener() {
        SettingsCache.INSTANCE.get(this)
            .register(SettingsCache.EXTRA_DARK_MODE_URI, extraDarkModeListener)
    }

    fun getAllAppsContentBackground(context: Context): Int {
        val color = context.getColor(
            when {
                DependencyHolder.getInstance().isThemedIconEnabled() && !DependencyHolder.getInstance().isEssentialSpaceDefaultTheme() -> R.color.color_all_apps_content_background_color_in_icon_pack
                else -> R.color.color_all_apps_content_background_color
            }
        )
        // The scrim alpha replaces the resource color's own alpha and does not multiply it.
        return if (isExtraDarkMode(context)) withScrimAlpha(color) else color
    }

    fun getPredictionRowSeparatorColor(context: Context): Int {
        return context.getColor(
            when {
                DependencyHolder.getInstance().isThemedIconEnabled() -> R.color.nt_all_apps_prediction_row_separator
                else -> R.color.color_all_apps_prediction_row_separator
            }
        )
    }

    fun getAllAppsScrimColor(context: Context): Int {
        return context.getColor(R.color.nt_all_apps_scrim_color_nt_mono)
    }

    fun getAllSearchItemColor(context: Context): Int {
        val color = context.getColor(
            when {
                DependencyHolder.getInstance().isThemedIconEnabled() && !DependencyHolder.getInstance().isEssentialSpaceDefaultTheme() -> R.color.nt_all_apps_content_background_color
                else -> R.color.all_search_item_color
            }
        )
        return if (isExtraDarkMode(context)) withScrimAlpha(color) else color
    }

    /** An app's name on a search item: the popups' dark text on a light item, white on a dark one. */
    fun getAllSearchItemTextColor(context: Context): Int =
        if (ColorUtils.calculateLuminance(getAllSearchItemColor(context)) > 0.5) context.getColor(R.color.popup_text_color)
        else android.graphics.Color.WHITE

    fun getFolderBackgroundColor(context: Context, isMono: Boolean): Int {
        return context.getColor(
            when {
                // The themed-color flag picks the resource family and isMono picks the variant
                // within it, giving four possible colors. The themed-icon flags play no part here.
                DependencyHolder.getInstance().isThemedColorEnabled() ->
                    when {
                        isMono -> com.android.launcher3.icons.R.color.mono_color_background_color
                        else -> R.color.color_folder_background
                    }
                else ->
                    when {
                        isMono -> com.android.launcher3.icons.R.color.mono_nothing_background_color
                        else -> R.color.nt_folder_background
                    }
            }
        )
    }

    fun getFolderStyleColor(context: Context): Int {
        return context.getColor(
            when {
                DependencyHolder.getInstance().isThemedColorEnabled() -> R.color.color_folder_style_color
                else -> R.color.nt_folder_style_color
            }
        )
    }

    fun getFolderOverflowColor(context: Context): Int {
        val color = context.getColor(
            when {
                DependencyHolder.getInstance().isThemedIconEnabled() -> R.color.nt_folder_overflow_color
                else -> R.color.folder_overflow_color
            }
        )
        return color
    }

    fun getAllAppsHeaderProtectionColor(context: Context): Int {
        val color = context.getColor(
            when {
                DependencyHolder.getInstance().isThemedIconEnabled() && !DependencyHolder.getInstance().isEssentialSpaceDefaultTheme() -> R.color.nt_all_apps_header_protection_color
                else -> R.color.color_all_apps_header_protection_color
            }
        )
        return color
    }

    fun getAllAppIconContainerBackground(context: Context): Drawable? {
        val drawable = context.getDrawable(R.drawable.all_app_icon_container_panel_bg)
        // Outside extra-dark mode the drawable keeps its resource alpha. A null drawable is
        // returned unchanged.
        if (isExtraDarkMode(context) && drawable != null) drawable.alpha = ALPHA70
        return drawable
    }

    fun getPrivateAppCardColorStateList(context: Context): ColorStateList {
        val colorStateList = context.getColorStateList(R.color.private_app_card_bg_color)
        return colorStateList
    }

    fun getScrollBarThumbColor(context: Context): Int {
        return when {
            // With themed icons, a fixed resource color is used; otherwise the bar follows the
            // theme's accent color.
            DependencyHolder.getInstance().isThemedIconEnabled() -> {
                val color = context.getColor(R.color.nt_scroll_bar_thumb_color)
                color
            }

            else -> Themes.getColorAccent(context)
        }
    }

    /**
     * Returns a drawable resource id rather than a resolved drawable, so no context is needed and
     * callers load it themselves.
     */
    fun getUniversalSearchBarBackground(): Int {
        return when {
            DependencyHolder.getInstance().isThemedIconEnabled() && !DependencyHolder.getInstance().isEssentialSpaceDefaultTheme() -> R.drawable.nt_universal_search_bar_bg
            else -> R.drawable.cl_universal_search_bar_bg
        }
    }

    /**
     * Returns a color resource id, not a color int, so callers must resolve it before drawing.
     */
    fun getUniversalSearchBarFillColor(): Int {
        return when {
            DependencyHolder.getInstance().isThemedIconEnabled() && !DependencyHolder.getInstance().isEssentialSpaceDefaultTheme() -> R.color.nt_universal_search_bar_fill_color
            else -> R.color.cl_universal_search_bar_fill_color
        }
    }

    /**
     * This one is keyed on forced themed icons, not on isThemedIconEnabled as most of the other
     * getters are.
     */
    fun getWidgetFullSheetBackgroundColor(context: Context): Int {
        return when {
            DependencyHolder.getInstance().isForceThemedIconsEnabled() -> context.getColor(R.color.nt_widgets_full_sheet_themed_icon_bg_color)
            else -> context.getColor(R.color.nt_widget_full_sheet_bg_color)
        }
    }

    /**
     * Returns a drawable resource id. Only isThemedIconEnabled is checked here, without the
     * default-theme condition.
     */
    fun getWidgetPickerTabsBackground(): Int {
        return when {
            DependencyHolder.getInstance().isThemedIconEnabled() -> R.drawable.all_apps_tabs_background
            else -> R.drawable.nt_widget_picker_tabs_background
        }
    }

    fun getAllAppsTabsBackground(): Int {
        return when {
            DependencyHolder.getInstance().isThemedIconEnabled() && !DependencyHolder.getInstance().isEssentialSpaceDefaultTheme() -> R.drawable.all_apps_tabs_background
            else -> R.drawable.color_all_apps_tabs_background
        }
    }

    /**
     * Night mode is checked first, so the setting and the lazy listener registration are touched
     * only while the system is dark.
     */
    fun isExtraDarkMode(context: Context) = context.isSystemDarkMode() && context.isExtraDarkModeEnabled()

    /**
     * 178 of 255, about 70% opacity, shared by the color path and the drawable path.
     */
    private const val ALPHA70 = 178
}
