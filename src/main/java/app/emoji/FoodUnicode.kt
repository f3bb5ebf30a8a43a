package app.emoji

/** The emojis of the FoodUnicode category. */
enum class FoodUnicode(vararg codePoints: Int) : EmojiUnicode {
    APPLE(0x1F34E),
    BANANA(0x1F34C),
    CHERRIES(0x1F352),
    PIZZA(0x1F355),
    BURGER(0x1F354),
    BUBBLE_TEA(0x1F9CB),
    COFFEE(0x2615),
    CAKE(0x1F370);

    override val bytes: ByteArray = utf8(*codePoints)
}
