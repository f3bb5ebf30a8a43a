/*
 * Chooses the display label for an icon pack entry. Three reserved category keys map to localized
 * string resources, and any other category uses the entity's own label().
 */
package app.layout2

import android.content.Context
import app.categories.IconCategories
import app.iconpack2.IconPackEntity
import app.strings.IconPackStrings

fun IconPackEntity.getLabel(context: Context): String =
    when (this.category()) {
        IconCategories.favoritesKey() -> { context.getString(IconPackStrings.favoritesLabel()) }
        IconCategories.recentKey() -> { context.getString(IconPackStrings.recentLabel()) }
        IconCategories.defaultKey() -> { context.getString(IconPackStrings.defaultLabel()) }
        else -> { label() }
    }
