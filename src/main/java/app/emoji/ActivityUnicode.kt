package app.emoji

/** The emojis of the ActivityUnicode category. */
enum class ActivityUnicode(vararg codePoints: Int) : EmojiUnicode {
    SOCCER(0x26BD),
    BASKETBALL(0x1F3C0),
    TENNIS(0x1F3BE),
    VIDEO_GAME(0x1F3AE),
    TROPHY(0x1F3C6),
    PARTY(0x1F389),
    GIFT(0x1F381),
    GUITAR(0x1F3B8);

    override val bytes: ByteArray = utf8(*codePoints)
}
