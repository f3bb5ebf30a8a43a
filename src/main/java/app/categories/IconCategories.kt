package app.categories

import app.launcher.DependencyHolder

/**
 * The categories of the preset icon sets: a preset's IconPackEntity carries its id as category
 * (DependencyHolder), installed icon pack apps carry DependencyHolder.CATEGORY_ICON_PACK.
 */
object IconCategories {
    /** The launcher's own themed icons. */
    @JvmStatic
    fun favoritesKey(): String = DependencyHolder.THEMED_ICONS_NOTHING

    /** Themed icons in the system's colours. */
    @JvmStatic
    fun recentKey(): String = DependencyHolder.THEMED_ICONS

    /** The apps' own icons. */
    @JvmStatic
    fun defaultKey(): String = DependencyHolder.SYSTEM_ICONS
}
