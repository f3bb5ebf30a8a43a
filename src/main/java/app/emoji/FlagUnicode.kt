package app.emoji

/** The emojis of the FlagUnicode category. */
enum class FlagUnicode(vararg codePoints: Int) : EmojiUnicode {
    CHEQUERED(0x1F3C1),
    WHITE(0x1F3F3),
    BLACK(0x1F3F4),
    TRIANGULAR(0x1F6A9),
    GB(0x1F1EC, 0x1F1E7),
    JP(0x1F1EF, 0x1F1F5),
    IN(0x1F1EE, 0x1F1F3),
    US(0x1F1FA, 0x1F1F8);

    override val bytes: ByteArray = utf8(*codePoints)
}
