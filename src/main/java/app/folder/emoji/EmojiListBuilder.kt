/*
 * Flattens emoji categories into one grid list: each category adds a title row, then one row per
 * entry, with the entry's bytes decoded as UTF-8. While building, it records each title's row
 * index by category name and writes the position and category of the matching emoji into the
 * shared SelectedEmojiInfo.
 */
package app.folder.emoji

import app.emoji.EmojiCategory

/**
 * This builder helps converting a list of [EmojiCategory] into a grid-view consumable list of
 * [EmojiRecyclerViewItem]
 */
class EmojiListBuilder() {
    /**
     * Insertion-ordered, so categoryIndexes iterates in category order.
     */
    private val categoryIndexesMap: LinkedHashMap<String, Int> = LinkedHashMap()

    val categoryIndexes: Map<String, Int>
        get() = categoryIndexesMap

    private fun buildItems(
        categoryList: List<EmojiCategory>,
        selectedEmojiInfo: SelectedEmojiInfo
    ): List<EmojiRecyclerViewItem> {
        val rows = ArrayList<EmojiRecyclerViewItem>()
        val gridItems = ArrayList<List<EmojiRecyclerViewItem>>()

        categoryList.forEach { category ->
            rows.add(EmojiRecyclerViewItem.Factory.createTitle(category.name))
            // Index of the title just added, e.g. 0 for the first category and 1 plus its entry
            // count for the second.
            categoryIndexesMap[category.name] = rows.size - 1

            category.entries.forEach { entry ->
                val unicodeValue: String = entry.bytes.decodeUtf8()
                val item: EmojiRecyclerViewItem =
                    EmojiRecyclerViewItem.Factory.createEmoji(unicodeValue, category.name)
                rows.add(item)
                // Each matching entry overwrites the previous result, so the last match in list
                // order wins.
                if (item.matches(selectedEmojiInfo.emojiValue)) {
                    selectedEmojiInfo.position = rows.size - 1
                    selectedEmojiInfo.categoryName = category.name
                }
            }
            gridItems.add(rows)
        }
        return rows
    }

    fun build(
        categoryList: List<EmojiCategory>,
        selectedEmojiInfo: SelectedEmojiInfo
    ): List<EmojiRecyclerViewItem> {
        return buildItems(
            categoryList, selectedEmojiInfo
        )
    }
}
