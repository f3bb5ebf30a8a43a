package app.folder.emoji

/** The kind of a row of the emoji grid: a category title or an emoji. */
enum class ItemType {
    TITLE,
    EMOJI
}
