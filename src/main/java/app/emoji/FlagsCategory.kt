/*
 * A category name plus its unicode list, which defaults to all FlagUnicode values in declaration
 * order.
 */
package app.emoji

data class FlagsCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<FlagUnicode> = FlagUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<FlagUnicode> = categoryUnicodes
}
