/*
 * Maps each preset icon style id to its preview drawable and title string; any other id, including
 * a pack app's package name, gets the system style's picture and title.
 */
package app.iconprovider

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.launcher.DependencyHolder
import com.android.launcher3.R

/** The launcher's own icon styles offered beside the icon pack apps: their ids, pictures and names. */
object IconPackProvider {

    /**
     * These ids come from DependencyHolder; an id added there without a branch below shows the
     * system style's picture and title.
     */
    fun getPresetPackIds(): List<String> = DependencyHolder.PRESET_PACK_IDS

    @DrawableRes
    fun getPresetIcon(packId: String): Int = when (packId) {
        DependencyHolder.THEMED_ICONS_NOTHING -> R.drawable.icon_pack_preset_themed_nothing
        DependencyHolder.THEMED_ICONS -> R.drawable.icon_pack_preset_themed
        else -> R.drawable.icon_pack_preset_system
    }

    @StringRes
    fun getPresetTitle(packId: String): Int = when (packId) {
        DependencyHolder.THEMED_ICONS_NOTHING -> R.string.icon_pack_preset_themed_nothing
        DependencyHolder.THEMED_ICONS -> R.string.icon_pack_preset_themed
        else -> R.string.icon_pack_preset_system
    }
}
