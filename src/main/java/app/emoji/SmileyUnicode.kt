package app.emoji

/** The emojis of the SmileyUnicode category. */
enum class SmileyUnicode(vararg codePoints: Int) : EmojiUnicode {
    GRINNING(0x1F600),
    JOY(0x1F602),
    SMILE(0x1F604),
    WINK(0x1F609),
    HEART_EYES(0x1F60D),
    THINKING(0x1F914),
    SLEEPING(0x1F634),
    CRYING(0x1F622);

    override val bytes: ByteArray = utf8(*codePoints)
}
