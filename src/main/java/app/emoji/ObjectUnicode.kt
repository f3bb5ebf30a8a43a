package app.emoji

/** The emojis of the ObjectUnicode category. */
enum class ObjectUnicode(vararg codePoints: Int) : EmojiUnicode {
    PHONE(0x1F4F1),
    LAPTOP(0x1F4BB),
    CAMERA(0x1F4F7),
    BOOKS(0x1F4DA),
    MONEY(0x1F4B0),
    TOOLBOX(0x1F9F0),
    BOMB(0x1F4A3),
    SHOPPING_BAGS(0x1F6CD);

    override val bytes: ByteArray = utf8(*codePoints)
}
