/*
 * A category name plus its unicode list, which defaults to all SymbolUnicode values in declaration
 * order.
 */
package app.emoji

data class SymbolsCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<SymbolUnicode> = SymbolUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<SymbolUnicode> = categoryUnicodes
}
