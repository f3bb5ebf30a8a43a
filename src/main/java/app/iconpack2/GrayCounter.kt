package app.iconpack2

/**
 * Counts the gray levels of an icon's pixels, each weighted by its alpha; the result is the most
 * common gray level (255 when nothing was counted).
 */
class GrayCounter {
    private val histogram = LongArray(256)

    fun add(alpha: Int, gray: Int) {
        histogram[gray.coerceIn(0, 255)] += alpha.toLong()
    }

    fun result(): Int {
        var best = 255
        var bestCount = 0L
        for (gray in histogram.indices) {
            if (histogram[gray] > bestCount) {
                bestCount = histogram[gray]
                best = gray
            }
        }
        return best
    }
}
