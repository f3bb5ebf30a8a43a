/*
 * Compares two sizes on one axis each: widths for equality, and heights with strict less-than or
 * greater-than, so equal heights count as neither shorter nor taller.
 */
package launcher.extras

import android.graphics.Point

object PointSizeComparisons {
    @JvmStatic
    fun isSameWidth(srcSize: Point, targetSize: Point): Boolean {
        return srcSize.x == targetSize.x
    }

    @JvmStatic
    fun isShorter(srcSize: Point, targetSize: Point): Boolean {
        return srcSize.y < targetSize.y
    }

    @JvmStatic
    fun isTaller(srcSize: Point, targetSize: Point): Boolean {
        return srcSize.y > targetSize.y
    }
}
