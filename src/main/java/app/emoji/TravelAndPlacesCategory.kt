/*
 * A category name plus its unicode list, which defaults to all TravelUnicode values in declaration
 * order.
 */
package app.emoji

data class TravelAndPlacesCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<TravelUnicode> = TravelUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<TravelUnicode> = categoryUnicodes
}
