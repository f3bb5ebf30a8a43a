package launcher.extras

/** The size of an icon in a big folder's preview: its cell size grown by a tenth. */
object IconSizeScaler {
    private const val SCALE = 1.1f

    fun scale(size: Int): Float = size * SCALE
}
