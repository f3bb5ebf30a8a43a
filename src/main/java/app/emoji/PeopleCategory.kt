/*
 * A category name plus its unicode list, which defaults to all PeopleUnicode values in declaration
 * order.
 */
package app.emoji

data class PeopleCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<PeopleUnicode> = PeopleUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<PeopleUnicode> = categoryUnicodes
}
