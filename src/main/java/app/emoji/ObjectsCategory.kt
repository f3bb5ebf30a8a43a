/*
 * A category name plus its unicode list, which defaults to all ObjectUnicode values in declaration
 * order.
 */
package app.emoji

data class ObjectsCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<ObjectUnicode> = ObjectUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<ObjectUnicode> = categoryUnicodes
}
