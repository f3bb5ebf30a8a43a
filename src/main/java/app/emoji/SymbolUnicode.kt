package app.emoji

/** The emojis of the SymbolUnicode category. */
enum class SymbolUnicode(vararg codePoints: Int) : EmojiUnicode {
    RED_HEART(0x2764),
    STAR(0x2B50),
    CHECK(0x2705),
    CROSS(0x274C),
    WARNING(0x26A0),
    RECYCLE(0x267B),
    MUSIC(0x1F3B5),
    SPARKLES(0x2728);

    override val bytes: ByteArray = utf8(*codePoints)
}
