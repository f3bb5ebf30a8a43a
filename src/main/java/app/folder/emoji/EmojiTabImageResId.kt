package app.folder.emoji

/**
 * The information model of an emoji tab button.
 *
 * [imageCategoryName] is the category name for each tab button.
 * [resId] is the image resource of the tab button.
 * [position] the position of the tab button in the tab section.
 */
data class EmojiTabImageResId(
    val imageCategoryName: String,
    val resId: Int,
    val position: Int
)
