package app.strings

import com.android.launcher3.R

/** The labels of the preset icon sets (see app.categories.IconCategories). */
object IconPackStrings {
    @JvmStatic
    fun favoritesLabel(): Int = R.string.icon_pack_preset_launcher_themed

    @JvmStatic
    fun recentLabel(): Int = R.string.icon_pack_preset_themed

    @JvmStatic
    fun defaultLabel(): Int = R.string.icon_pack_preset_system
}
