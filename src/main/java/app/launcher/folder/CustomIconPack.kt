/*
 * Maps "custom:<name>" icon keys to a drawable and a label string resource, and gives helpers to
 * build, split and resolve such keys. buildKey and parseIconKey join and split on ":", and the
 * full joined key is what customIcons, getCustomDrawable and getIconLabel look up.
 */
package app.launcher.folder

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.android.launcher3.R

/**
 * Each entry pairs a drawable resource (first) with a label string resource (second); lookups need
 * the full key with its "custom:" prefix.
 */
private val customIcons = mapOf(
    "custom:emoji" to (R.drawable.ic_add_emoji to R.string.nothing_wallpaper_style_iconpack_add_new_text),
    "custom:smile" to (R.drawable.nt_ic_custom_smile to R.string.nt_custom_smile_description),
    "custom:game" to (R.drawable.nt_ic_custom_game to R.string.nt_custom_game_description),
    "custom:shopping" to (R.drawable.nt_ic_custom_shopping to R.string.nt_custom_shopping_description),
    "custom:social" to (R.drawable.nt_ic_custom_social to R.string.nt_custom_social_description),
    "custom:cherry" to (R.drawable.nt_ic_custom_cherry to R.string.nt_custom_cherry_description),
    "custom:work" to (R.drawable.nt_ic_custom_work to R.string.nt_custom_work_description),
    "custom:media" to (R.drawable.nt_ic_custom_media to R.string.nt_custom_media_description),
    "custom:music" to (R.drawable.nt_ic_custom_music to R.string.nt_custom_music_description),
    "custom:finance" to (R.drawable.nt_ic_custom_finance to R.string.nt_custom_finance_description),
    "custom:tools" to (R.drawable.nt_ic_custom_tools to R.string.nt_custom_tools_description),
    "custom:travel" to (R.drawable.nt_ic_custom_travel to R.string.nt_custom_travel_description),
    "custom:productivity" to (R.drawable.nt_ic_custom_productivity to R.string.nt_custom_productivity_description),
    "custom:reading" to (R.drawable.nt_ic_custom_reading to R.string.nt_custom_reading_description),
    "custom:workout" to (R.drawable.nt_ic_custom_workout to R.string.nt_custom_workout_description),
    "custom:bomb" to (R.drawable.nt_ic_custom_bomb to R.string.nt_custom_bomb_description),
    "custom:favourites" to (R.drawable.nt_ic_custom_favourites to R.string.nt_custom_favourites_description),
    "custom:cat" to (R.drawable.nt_ic_custom_cat to R.string.nt_custom_cat_description),
    "custom:pearlMilkTea" to (R.drawable.nt_ic_custom_pearl_milk_tea to R.string.nt_custom_pearl_description),
    "custom:helicopter" to (R.drawable.nt_ic_custom_helicopter to R.string.nt_custom_helicopter_description),
)

/**
 * Example: buildKey("custom", "cat") gives "custom:cat", which matches a customIcons key.
 */
fun buildKey(category: String, value: String): String {
    return "$category:$value"
}

/**
 * Splits on ":" into category and value. "custom:cat" gives ("custom", "cat"). "a:b:c" gives ("a",
 * "b") and drops the rest. A key with no colon gives (null, key), and null gives (null, null).
 */
fun parseIconKey(iconKey: String?): Pair<String?, String?> {
    val separator = ":"
    val splitList = iconKey?.split(separator)
    return splitList.takeIf { it != null && it.size > 1 }
        ?.let { it[0] to it[1] }
        ?: Pair(null, iconKey)
}

/**
 * A null category counts as custom, as does any category starting with "custom", such as
 * "customX".
 */
fun isCustomCategory(category: String?): Boolean {
    return category == null || category.startsWith("custom")
}

/**
 * Any key that is null or missing from the map falls back to the smile drawable, so the result is
 * null only if the resource itself fails to load.
 */
fun getCustomDrawable(iconResName: String?, context: Context): Drawable? {
    val id = customIcons[iconResName]?.first ?: R.drawable.nt_ic_custom_smile

    val drawable = ContextCompat.getDrawable(context, id)
    drawable?.apply {
        // Tints the icon with the shared custom-image colour list.
        setTintList(context.getColorStateList(R.color.nt_custom_image_color))
    }
    return drawable
}

fun getIconMap(): Map<String, Pair<Int, Int>> {
    return customIcons
}

/**
 * Returns null when the key is unknown, unlike getCustomDrawable, which falls back to a default.
 */
fun getIconLabel(context: Context, value: String): String? {
    return customIcons[value]?.let { context.getString(it.second) }
}
