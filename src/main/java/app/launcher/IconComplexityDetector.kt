/*
 * Decides whether an icon bitmap looks complex by sampling it as a 50×50 grid and running two
 * pixel tests, either of which marks it complex. detectComplexity reads the grid, and
 * isComplexPixels runs the neighbour-gradient test, falling back to the colour-histogram test only
 * when the gradient test says no. Both tests look at red, green and blue only and ignore alpha.
 * With tracing on, each test logs its statistics, and the gradient test scans the whole grid
 * instead of returning early.
 */
package app.launcher

import android.graphics.Bitmap
import android.graphics.Color
import app.icons.BitmapUtils
import app.binder.Logger as MonoLog
import app.icons.mono.TraceUtils
import kotlin.math.abs

object IconComplexityDetector {
    private const val squareSize = 50

    private fun isComplexPixels(pixels: IntArray, squareSize: Int): Boolean {
        // The || short-circuits, so the histogram pass runs only when the gradient test fails.
        return checkGradientComplexity(pixels, squareSize) || checkHistogramComplexity(pixels) }

    private fun checkGradientComplexity(
        pixels: IntArray,
        width: Int
    ): Boolean {
        val threshold = 10
        val complexityPercentage = 0.3f
        var isComplex = false
        var complexityNum = 0
        val totalPixels = pixels.size
        // This is 30% of all 2500 pixels, so more than 750 edge pixels are needed, although the
        // loops visit only 49×49 = 2401 positions.
        val complexPixelsThreshold = totalPixels * complexityPercentage

        for (x in 0 until width - 1) {
            for (y in 0 until width - 1) {
                val center = pixels[y * width + x]
                val right = pixels[y * width + (x + 1)]
                val bottom = pixels[(y + 1) * width + x]

                val diffX =
                    abs(Color.red(center) - Color.red(right)) +
                            abs(Color.green(center) - Color.green(right)) +
                            abs(Color.blue(center) - Color.blue(right))
                val diffY =
                    abs(Color.red(center) - Color.red(bottom)) +
                            abs(Color.green(center) - Color.green(bottom)) +
                            abs(Color.blue(center) - Color.blue(bottom))

                // Example: center (100,100,100), right (104,100,100) and bottom (100,107,100) give
                // 4 + 7 = 11, which is above 10, so the pixel counts.
                if (diffX + diffY > threshold) {
                    complexityNum++
                    if (!TraceUtils.isTraceEnabled()) {
                        if (complexityNum > complexPixelsThreshold) {
                            return true
                        }
                    }
                }
            }
        }
        isComplex = complexityNum > complexPixelsThreshold
        if (TraceUtils.isTraceEnabled()) {
            MonoLog.debug("MonoPipeline-IconComplexityDetector", "GradientParams[totalPixels=$totalPixels, complexPixels=$complexityNum, ratio=${complexityNum.toDouble() / totalPixels}, step=$threshold, threshold=$complexityPercentage, isComplex=$isComplex]")
        }
        return isComplex
    }

    private fun checkHistogramComplexity(
        pixels: IntArray
    ): Boolean {
        val buckets = 8
        val threshold = 34
        val totalPixels = pixels.size

        val histogramSize = buckets * buckets * buckets
        val histogram = arrayOfNulls<Int>(histogramSize)
        for (i in 0 until histogramSize) {
            histogram[i] = 0
        }

        for (pixel in pixels) {
            // Each channel is divided by 32 into bins 0..7, so red 200 falls in bin 6. The
            // combined index r*64 + g*8 + b spans 0..511.
            val redIdx = Color.red(pixel) / (256 / buckets)
            val greenIdx = Color.green(pixel) / (256 / buckets)
            val blueIdx = Color.blue(pixel) / (256 / buckets)
            val index = redIdx * buckets * buckets + greenIdx * buckets + blueIdx

            histogram[index] = histogram[index]!! + 1
        }

        var nonEmptyBuckets = 0
        for (count in histogram) {
            if (count!! > 0) {
                nonEmptyBuckets++
            }
        }
        // Complex means more than 34 of the 512 colour cells are used.
        val isComplex = nonEmptyBuckets > threshold
        if (TraceUtils.isTraceEnabled()) {
            MonoLog.debug("MonoPipeline-IconComplexityDetector", "ColorsHistogramParams[totalPixels=$totalPixels, buckets=$buckets, histogramSize=$histogramSize, nonEmptyBuckets=$nonEmptyBuckets, threshold=$threshold, isComplex=$isComplex]")
        }
        return isComplex
    }


    fun detectComplexity(
        bitmap: Bitmap,
        packageName: String?
    ): Boolean {
        if (TraceUtils.isTraceEnabled()) {
            MonoLog.debug("MonoPipeline-IconComplexityDetector", "Start detect the $packageName")
        }
        // A bitmap that is already 50×50 is read directly; any other size is scaled to 50×50
        // first.
        val scaledIconSource = if (bitmap.width == squareSize && bitmap.height == squareSize) {
            bitmap
        } else {
            null
        }
        val image = scaledIconSource ?: BitmapUtils.scaleBitmap(bitmap, null, squareSize, squareSize)
        val pixels = IntArray(squareSize * squareSize)
        // A stride of 50 gives row-major order, which matches the y * width + x indexing.
        image.getPixels(pixels, 0, squareSize, 0, 0, squareSize, squareSize)
        return isComplexPixels(pixels, squareSize)
    }
}
