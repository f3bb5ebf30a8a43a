/*
 * A category name plus its unicode list, which defaults to all ActivityUnicode values in
 * declaration order.
 */
package app.emoji

data class ActivitiesAndEventsCategory(
    override val categoryName: String,
    private val categoryUnicodes: List<ActivityUnicode> = ActivityUnicode.values().toList()
) : EmojiCategory {
    override fun unicodes(): List<ActivityUnicode> = categoryUnicodes
}
