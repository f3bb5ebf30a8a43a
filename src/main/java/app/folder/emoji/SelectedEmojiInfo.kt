/*
 * Holds a mutable emoji selection: value, category name and position, where position is -1 unless
 * one is given.
 */
package app.folder.emoji

class SelectedEmojiInfo(
    var emojiValue: String? = null,
    var categoryName: String? = null,
    var position: Int = -1
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SelectedEmojiInfo) {
            return false
        }
        if (emojiValue != other.emojiValue) {
            return false
        }
        if (categoryName != other.categoryName) {
            return false
        }
        return position == other.position
    }

    override fun hashCode(): Int {
        // Mixes the same three fields as equals with multiplier 31, so equal objects hash alike.
        // Because the fields are var, a change after insertion into a hashed collection changes
        // the hash.
        return ((emojiValue?.hashCode() ?: 0) * 31 + (categoryName?.hashCode() ?: 0)) * 31 + position
    }

    override fun toString(): String {
        return "SelectedEmojiInfo(emojiValue=$emojiValue, categoryName=$categoryName, position=$position)"
    }
}
