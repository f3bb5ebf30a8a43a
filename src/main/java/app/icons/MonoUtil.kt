/*
 * Analyses square icon bitmaps by their alpha channel and turns a monochrome icon into an ALPHA_8
 * mask. buildMono reads the bitmap once through analyzeBitmap, which fills pixel and alpha
 * buffers. It then takes a centered square crop from those buffers and hands the pixels to
 * drawMask, which inverts their alpha inside a circle. The find* scans supply both getAlphaBounds,
 * which pads two pixels outward, and getCropRect. computeMonoScale and cropToAlphaBounds also rely
 * on getAlphaBounds.
 */
package app.icons

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Trace
import app.icons.mono.TraceUtils
import app.iconpack2.GrayCounter
import app.icons.IconColors.getLuminance
import app.binder.Logger as MonoLog
import kotlin.math.max
import kotlin.math.min

internal object MonoUtil {
    // A positive scale outside the expected mono icon range counts as unusual.
    fun isUnusualScale(scale: Float): Boolean {
        return (scale > 0 && scale !in 0.3488889f..0.4288889f)
    }

    /**
     * Returns the larger side of the padded alpha bounds as a fraction of a 100-pixel render, or
     * -1 when nothing is opaque enough. Example: the first opaque column is 30 and the last is 69,
     * so bounds 28..71 give 0.43. With no content every find* returns 100, so the width is 0.
     */
    fun computeMonoScale(drawable: Drawable): Float {
        val bitmap =
            BitmapUtils.drawDrawableToBitmap(drawable, 100, scaleFactor = 1.0f, config = Bitmap.Config.ALPHA_8)
        val array = Array(100) { IntArray(100) }
        fillAlphaArray(bitmap, 100, array)
        val rect = getAlphaBounds(100, array)
        val scaleX = (rect.right - rect.left).toFloat() / 100
        val scaleY = (rect.bottom - rect.top).toFloat() / 100
        if (scaleX <= 0 || scaleY <= 0) {
            return -1f
        }
        return max(scaleX, scaleY)
    }

    /**
     * Stores alpha row by row: buffer index i goes to row i / size and column i % size. The bitmap
     * must be at least size by size for getPixels.
     */
    fun fillAlphaArray(bitmap: Bitmap, size: Int, array: Array<IntArray>) {
        val buffer = IntArray(size * size)
        bitmap.getPixels(buffer, 0, size, 0, 0, size, size)
        for (i in buffer.indices) {
            val alpha = Color.alpha(buffer[i])
            array[i / size][i % size] = alpha
        }
    }

    /**
     * Walks the pixels in one pass, so callers can fill all three buffers at once. grays is
     * written only where alpha > 0, and its other entries keep their old values. The ratio is the
     * share of visible pixels inside the inscribed circle of integer radius size / 2, centered at
     * (radius, radius). It is 0 when that circle is empty.
     */
    fun analyzeBitmap(
        bitmap: Bitmap,
        size: Int,
        pixels: IntArray,
        grays: IntArray,
        alphaArray: Array<IntArray>
    ): Pair<Int, Float> {
        var contentCount = 0
        var visiblePixelCount = 0
        val counter = GrayCounter().apply {
            val radius = size / 2
            val radiusSqr = radius * radius
            bitmap.getPixels(pixels, 0, size, 0, 0, size, size)
            for (i in pixels.indices) {
                val alpha = Color.alpha(pixels[i])
                if (alpha > 0) {
                    val gray = getLuminance(pixels[i])
                    grays[i] = gray
                    add(alpha, gray)
                }
                val x = i % size
                val y = i / size
                // Compares squared distances, so no square root is needed.
                if ((x - radius).let { it * it } + (y - radius).let { it * it } <= radiusSqr) {
                    contentCount++
                    if (alpha > 0) {
                        visiblePixelCount++
                    }
                }
                alphaArray[y][x] = alpha
            }
        }
        val normalizedGray = counter.result()
        val visibleRatio = if (contentCount > 0) {
            visiblePixelCount.toFloat() / contentCount
        } else {
            0f
        }

        return Pair(
            normalizedGray, visibleRatio
        )
    }

    /**
     * Uses bitmap.width as the size, so the bitmap is taken as square and alphaArray must match
     * it. When the bounds are empty, the same bitmap instance is returned.
     */
    fun cropToAlphaBounds(bitmap: Bitmap, alphaArray: Array<IntArray>): Bitmap {
        val alphaBounds = getAlphaBounds(bitmap.width, alphaArray)

        if (alphaBounds.left < alphaBounds.right && alphaBounds.top < alphaBounds.bottom) {
            return Bitmap.createBitmap(
                bitmap,
                alphaBounds.left,
                alphaBounds.top,
                alphaBounds.right - alphaBounds.left,
                alphaBounds.bottom - alphaBounds.top
            )
        }
        return bitmap
    }

    /**
     * Non-inset drawables pass through. If the intrinsic size minus the optical insets differs
     * from the inner drawable on both axes, the original is kept. Otherwise the insets are rebuilt
     * as fractions of the intrinsic size. Example: a left inset of 10 on a width of 120 becomes
     * about 0.083.
     */
    fun correctOpticalInsets(original: Drawable): Drawable {
        val drawable = original as? InsetDrawable ?: return original
        val opticalInsets = drawable.opticalInsets
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            val widthChanged =
                (intrinsicWidth - opticalInsets.left - opticalInsets.right) != (drawable.drawable?.intrinsicWidth ?: 0)
            val heightChanged =
                (intrinsicHeight - opticalInsets.top - opticalInsets.bottom) != (drawable.drawable?.intrinsicHeight ?: 0)
            if (widthChanged && heightChanged) {
                return original
            }
            return InsetDrawable(
                drawable.drawable,
                opticalInsets.left.toFloat() / intrinsicWidth,
                opticalInsets.top.toFloat() / intrinsicHeight,
                opticalInsets.right.toFloat() / intrinsicWidth,
                opticalInsets.bottom.toFloat() / intrinsicHeight
            )
        }
        return original
    }

    /**
     * Returns null for a recycled or non-square bitmap. The pair returned by analyzeBitmap is
     * ignored; only the filled buffers are used. Each lazy yields one array instance, so drawMask
     * reads the same pixels and alphas that analyzeBitmap wrote.
     */
    fun buildMono(mono: Bitmap): Bitmap? {
        if (mono.isRecycled || mono.height != mono.width) {
            return null
        }
        if (TraceUtils.isTraceEnabled()) {
            Trace.beginSection("buildLightMono")
        }
        val pixelArray = lazy { newPixelArray(mono.width) }
        val grayArray = lazy { newGrayArray(mono.width) }
        val alphaMatrix = lazy { newAlphaMatrix(mono.width) }
        analyzeBitmap(
            mono,
            mono.width,
            pixels(pixelArray),
            grays(grayArray),
            alphas(alphaMatrix)
        )
        val result = drawMask(
            pixels(pixelArray),
            mono.width,
            getCropRect(alphas(alphaMatrix), true)
        )
        // The section is closed only under the same check that opened it.
        if (TraceUtils.isTraceEnabled()) {
            Trace.endSection()
        }
        return result
    }

    private fun newPixelArray(size: Int): IntArray {
        return IntArray(size * size)
    }

    private fun pixels(lazy: Lazy<IntArray>): IntArray {
        return lazy.value
    }

    private fun newGrayArray(size: Int): IntArray {
        return IntArray(size * size)
    }

    private fun grays(lazy: Lazy<IntArray>): IntArray {
        return lazy.value
    }

    private fun newAlphaMatrix(size: Int): Array<IntArray> {
        return Array(size) {
            IntArray(
                size
            )
        }
    }

    private fun alphas(lazy: Lazy<Array<IntArray>>): Array<IntArray> {
        return lazy.value
    }

    private fun pixelValues(lazy: Lazy<IntArray>): IntArray {
        return lazy.value
    }

    /**
     * alphaArray holds full ARGB pixels; only their alpha is read. setPixels reads the contentSize
     * square starting at offset, which is row top and column left. It writes that square back at
     * (left, top), so the content keeps its position.
     */
    private fun drawMask(
        alphaArray: IntArray,
        size: Int,
        drawBounds: Rect
    ): Bitmap {
        val contentSize = drawBounds.width()
        val croppedPixels = lazy { newPixelArray(size) }
        val offset = drawBounds.top * size + drawBounds.left
        fillMaskCircle(alphaArray, pixelValues(croppedPixels), size, contentSize)
        return Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8).apply {
            setPixels(
                pixelValues(croppedPixels),
                offset,
                size,
                drawBounds.left,
                drawBounds.top,
                contentSize,
                contentSize
            )
            // Clear a ring around the content circle.
            val canvas = Canvas(this).apply {
                Paint().let { paint ->
                    paint.color = Color.TRANSPARENT
                    paint.style = Paint.Style.STROKE
                    // Example: size 100 and content 80 give a stroke of 12 centered on radius 45.
                    // This clears radii 39 to 51, one pixel into the content circle.
                    paint.strokeWidth = (size - contentSize).toFloat() / 2 + 2
                    paint.isAntiAlias = true
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    drawCircle(size.toFloat() / 2, size.toFloat() / 2, contentSize.toFloat() / 2 + (size - contentSize).toFloat() / 4, paint)
                }
            }
        }
    }

    /**
     * Writes only pixels inside the circle of diameter outerDiameter centered at size / 2. Every
     * other entry in resultArray is left unchanged.
     */
    private fun fillMaskCircle(
        alphaArray: IntArray,
        resultArray: IntArray,
        size: Int,
        outerDiameter: Int
    ) {
        val circleRadius = outerDiameter.toFloat() / 2
        val centerScreenX = size.toFloat() / 2
        val centerScreenY = size.toFloat() / 2
        val circlePoints = ArrayList<Int>()
        var transparentCount = 0
        alphaArray.forEachIndexed { index, alpha ->
            val x = index % size
            val y = index / size
            val deltaX = x - centerScreenX
            val deltaY = y - centerScreenY
            if (deltaX * deltaX + deltaY * deltaY <= circleRadius * circleRadius) {
                circlePoints += index
                // Inverted alpha of the source pixel.
                val a = 255 - Color.alpha(alpha)
                if (a <= 0) {
                    // Counts circle pixels whose source was fully opaque, which become fully
                    // transparent after inversion.
                    transparentCount++
                }
                resultArray[index] = Color.argb(a, 0, 0, 0)
            }
        }
        // When the circle holds no pixels this is 0/0, which is NaN and fails the check below.
        val currentThreshold = transparentCount.toFloat() / circlePoints.size
        // Example: 500 of 5000 circle pixels is 0.1, so every circle pixel gains 10 alpha, capped
        // at 255.
        if (currentThreshold >= 0.1f) {
            if (TraceUtils.isDebugEnabled()) {
                MonoLog.e(
                    "MonoPipeline-MonoUtil",
                    "Turn the content more dark. current $currentThreshold, threshold 0.1."
                )
            }
            circlePoints.forEach { index ->
                resultArray[index] =
                    Color.argb(min(Color.alpha(resultArray[index]) + 10, 255), 0, 0, 0)
            }
        }
    }

    /**
     * Scans rows from the top and returns the first row with an opaque enough pixel. Without
     * isWhiteBg it moves two rows up, clamped at 0. It returns size when nothing qualifies.
     */
    private fun findTop(size: Int, alphaMatrix: Array<IntArray>, isWhiteBg: Boolean): Int {
        for (y in 0 until size) {
            for (x in 0 until size) {
                if (IconColors.isOpaqueEnough(alphaMatrix[y][x])) {
                    var top = if (isWhiteBg) y else y - 2
                    if (top < 0) {
                        top = 0
                    }
                    return top
                }
            }
        }
        return size
    }

    /**
     * Scans columns from the right. It returns the column index of the last opaque enough pixel,
     * plus two without isWhiteBg, clamped to size. It returns size when nothing qualifies.
     */
    private fun findRight(size: Int, alphaMatrix: Array<IntArray>, isWhiteBg: Boolean): Int {
        for (x in size - 1 downTo 0) {
            for (y in 0 until size) {
                if (IconColors.isOpaqueEnough(alphaMatrix[y][x])) {
                    var right = if (isWhiteBg) x else x + 2
                    if (right > size) {
                        right = size
                    }
                    return right
                }
            }
        }
        return size
    }

    /**
     * Scans rows from the bottom. It returns the row index of the last opaque enough pixel, plus
     * two without isWhiteBg, clamped to size. It returns size when nothing qualifies.
     */
    private fun findBottom(size: Int, alphaMatrix: Array<IntArray>, isWhiteBg: Boolean): Int {
        for (y in size - 1 downTo 0) {
            for (x in 0 until size) {
                if (IconColors.isOpaqueEnough(alphaMatrix[y][x])) {
                    var bottom = if (isWhiteBg) y else y + 2
                    if (bottom > size) {
                        bottom = size
                    }
                    return bottom
                }
            }
        }
        return size
    }

    fun getAlphaBounds(size: Int, alphaMatrix: Array<IntArray>): Rect {
        return Rect().apply {
            left = findLeft(size, alphaMatrix, false)
            top = findTop(size, alphaMatrix, false)
            right = findRight(size, alphaMatrix, false)
            bottom = findBottom(size, alphaMatrix, false)
        }
    }

    fun getCropRect(alphaMatrix: Array<IntArray>, isWhiteBg: Boolean = false): Rect {
        // Takes the size from the row count, so the matrix is treated as square.
        return computeCropRect(alphaMatrix.size, alphaMatrix, isWhiteBg)
    }

    // Centered square crop using the smallest margin on any side.
    private fun computeCropRect(
        size: Int,
        alphaMatrix: Array<IntArray>,
        isWhiteBg: Boolean
    ): Rect {
        return Rect().apply {
            left = findLeft(size, alphaMatrix, isWhiteBg)
            top = findTop(size, alphaMatrix, isWhiteBg)
            right = findRight(size, alphaMatrix, isWhiteBg)
            bottom = findBottom(size, alphaMatrix, isWhiteBg)
            // Example: size 100 with bounds 12, 20, 90, 85 gives margins 12, 20, 10 and 15, so the
            // crop is 10..90. An empty matrix gives margins size, size, 0 and 0, which yields the
            // full square.
            val squareBounds = listOf(left, top, size - right, size - bottom).min()
            left = squareBounds
            top = squareBounds
            right = size - squareBounds
            bottom = size - squareBounds
        }
    }

    /**
     * Scans columns from the left. Without isWhiteBg it moves two columns left, clamped at 0. It
     * returns size when nothing qualifies.
     */
    private fun findLeft(size: Int, alphaMatrix: Array<IntArray>, isWhiteBg: Boolean): Int {
        for (x in 0 until size) {
            for (y in 0 until size) {
                if (IconColors.isOpaqueEnough(alphaMatrix[y][x])) {
                    var left = if (isWhiteBg) x else x - 2
                    if (left < 0) {
                        left = 0
                    }
                    return left
                }
            }
        }
        return size
    }
}
