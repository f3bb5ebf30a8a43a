/*
 * A category name plus its unicode list, which defaults to all FoodUnicode values in declaration
 * order.
 */
package app.emoji

data class FoodAndDrinkCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<FoodUnicode> = FoodUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<FoodUnicode> = categoryUnicodes
}
