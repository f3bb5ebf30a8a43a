/*
 * A category name plus its unicode list, which defaults to all SmileyUnicode values in declaration
 * order.
 */
package app.emoji

data class SmileysAndEmotionsCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<SmileyUnicode> = SmileyUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<SmileyUnicode> = categoryUnicodes
}
