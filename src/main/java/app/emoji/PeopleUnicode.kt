package app.emoji

/** The emojis of the PeopleUnicode category. */
enum class PeopleUnicode(vararg codePoints: Int) : EmojiUnicode {
    WAVE(0x1F44B),
    THUMBS_UP(0x1F44D),
    CLAP(0x1F44F),
    RAISED_HANDS(0x1F64C),
    BABY(0x1F476),
    PERSON(0x1F9D1),
    WOMAN(0x1F469),
    MAN(0x1F468);

    override val bytes: ByteArray = utf8(*codePoints)
}
