package app.emoji

/** The emojis of the TravelUnicode category. */
enum class TravelUnicode(vararg codePoints: Int) : EmojiUnicode {
    CAR(0x1F697),
    BUS(0x1F68C),
    AIRPLANE(0x2708),
    HELICOPTER(0x1F681),
    ROCKET(0x1F680),
    HOUSE(0x1F3E0),
    GLOBE(0x1F30D),
    MOUNTAIN(0x26F0);

    override val bytes: ByteArray = utf8(*codePoints)
}
