package app.folder.emoji

import app.launcher.folder.parseIconKey

/**
 * An item of [EmojiRecyclerViewAdapter]: either a category title or an emoji.
 *
 * [value] Emoji's value, or the category name for a title
 * [type] It's either TITLE or EMOJI
 * [categoryName] Name of the category the item belongs to
 */
data class EmojiRecyclerViewItem(val value: String, val type: ItemType, val categoryName: String) {

    /**
     * qualifiedValue is parsed into tab and emoji. Without a tab, the emoji matches in any
     * category; with one, both must match.
     */
    fun matches(qualifiedValue: String?): Boolean {
        val (tab, emoji) = parseIconKey(qualifiedValue)
        return if (tab.isNullOrEmpty()) {
            emoji == value
        } else {
            tab == categoryName && emoji == value
        }
    }

    companion object Factory {
        fun createEmoji(unicodeValue: String, categoryName: String): EmojiRecyclerViewItem {
            return EmojiRecyclerViewItem(value = unicodeValue, type = ItemType.EMOJI, categoryName = categoryName)
        }

        fun createTitle(categoryName: String): EmojiRecyclerViewItem {
            // A title stores the category name as its value. The adapter maps it to a display
            // label.
            return EmojiRecyclerViewItem(value = categoryName, type = ItemType.TITLE, categoryName = categoryName)
        }
    }

}
