package app.emoji

/**
 * One category of the emoji picker: its name and its emojis in display order.
 */
interface EmojiCategory {
    val categoryName: String

    fun unicodes(): List<EmojiUnicode>

    val name: String get() = categoryName

    val entries: List<EmojiUnicode> get() = unicodes()
}

/** An emoji as the UTF-8 bytes of its code points. */
interface EmojiUnicode {
    val bytes: ByteArray
}

internal fun utf8(vararg codePoints: Int): ByteArray =
    String(codePoints, 0, codePoints.size).toByteArray(Charsets.UTF_8)
