package app.folder.emoji

import com.android.launcher3.R

/**
 * The tabs of the emoji picker, one per category, in the order the emoji grid lists the
 * categories; each tab's category name is the name the grid's title carries.
 */
object EmojiTabProvider {

    fun getEmojiTabs(): List<EmojiTab> = listOf(
        "smileysAndEmotionsCategory" to R.drawable.nt_ic_custom_smile,
        "peopleCategory" to R.drawable.nt_ic_custom_social,
        "animalsAndNatureCategory" to R.drawable.nt_ic_custom_cat,
        "foodAndDrinkCategory" to R.drawable.nt_ic_custom_cherry,
        "travelAndPlacesCategory" to R.drawable.nt_ic_custom_travel,
        "ActivitiesAndEventsCategory" to R.drawable.nt_ic_custom_game,
        "ObjectsCategory" to R.drawable.nt_ic_custom_tools,
        "SymbolsCategory" to R.drawable.nt_ic_custom_favourites,
        "FlagsCategory" to R.drawable.nt_ic_custom_helicopter
    ).mapIndexed { position, (category, resId) -> EmojiTab(category, resId, position) }
}
