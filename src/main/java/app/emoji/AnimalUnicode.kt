package app.emoji

/** The emojis of the AnimalUnicode category. */
enum class AnimalUnicode(vararg codePoints: Int) : EmojiUnicode {
    DOG(0x1F436),
    CAT(0x1F431),
    MOUSE(0x1F42D),
    FOX(0x1F98A),
    PANDA(0x1F43C),
    TREE(0x1F333),
    CACTUS(0x1F335),
    SUNFLOWER(0x1F33B);

    override val bytes: ByteArray = utf8(*codePoints)
}
