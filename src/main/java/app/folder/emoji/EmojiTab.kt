package app.folder.emoji

/** A tab of the emoji category strip. */
typealias EmojiTab = EmojiTabImageResId
