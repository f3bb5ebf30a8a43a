/*
 * A category name plus its unicode list, which defaults to all AnimalUnicode values in declaration
 * order.
 */
package app.emoji

data class AnimalsAndNatureCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<AnimalUnicode> = AnimalUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<AnimalUnicode> = categoryUnicodes
}
