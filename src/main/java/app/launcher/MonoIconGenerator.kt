/*
 * Turns an icon bitmap into an alpha-only mask, plus a mono bitmap when foldColor is set. generate
 * forces the input to iconSize. generateMono then samples a 50×50 copy for a threshold and ratio,
 * analyzes the full icon into gray and alpha buffers, folds the gray, rebuilds alpha from it,
 * writes the result into the input bitmap over the crop rectangle and pads that into an ALPHA_8
 * bitmap. The buffers belong to the instance and are reused, so calls on one instance must not
 * overlap.
 */
package app.launcher

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import app.icons.BitmapUtils
import app.icons.IconColors
import app.binder.Logger as MonoLog
import app.icons.MonoUtil
import app.icons.mono.MonoIconBitmaps
import app.icons.mono.TraceUtils
import app.iconcache.BitmapPool
import com.android.launcher3.icons.R

/**
 * Generates monochrome icon bitmaps from icon bitmaps.
 */
class MonoIconGenerator(val iconSize: Int) {

    private val gridSize = 50

    // lazy create
    private val pixelBuffer: IntArray by lazy { IntArray(gridSize * gridSize) }
    private val grayBuffer: IntArray by lazy { IntArray(gridSize * gridSize) }
    private val alphaRows: Array<IntArray> by lazy { Array(gridSize) { IntArray(gridSize) } }

    /**
     * These are sized to the icon and reallocated together by prepareBuffers whenever the size
     * changes.
     */
    private lateinit var pixels: IntArray
    private lateinit var grayArray: IntArray
    private lateinit var alphaArray: Array<IntArray>

    var scale: Float = 1.0f
        private set

    var debugKey: String? = null
        private set

    /** Is this icon processed? */
    var isProcessed: Boolean = false
        private set

    fun configure(scale: Float, debugKey: String?) {
        this.scale = scale
        isProcessed = false
        this.debugKey = debugKey
    }

    // Recompute alpha from gray and write alpha-only pixels; returns the max alpha
    private fun fillAlphaAndPixels(width: Int, backgroundColor: Int): Int {
        var maxAlpha = 0
        // The caller passes the lowest opaque gray here, and 61504 is 248². For a value of 100, r
        // ≈ 210/51504 ≈ 0.00408.
        val r = 210f / (61504 - backgroundColor * backgroundColor)
        for (i in grayArray.indices) {
            val j: Int = i / width
            val k: Int = i % width
            var alpha = alphaArray[j][k]
            val gray: Int = grayArray[i]
            if (alpha > 110 && 248 > backgroundColor) {
                // With a lowest gray of 100: gray 200 gives 255 − 87 = 168, gray 100 gives 45, and
                // grays above 248 clamp to 255. Pixels with alpha of 110 or less keep their alpha.
                alpha = 255 + ((gray * gray - 61504) * r).toInt()
                if (alpha > 255) {
                    alpha = 255
                }
            }
            if (alpha > maxAlpha) {
                maxAlpha = alpha
            }
            alphaArray[j][k] = alpha
            // Only alpha is kept; the colour channels become zero.
            pixels[i] = alpha shl 24
        }
        return maxAlpha
    }

    // Fold gray values; returns the lowest gray of the opaque pixels
    private fun adjustGray(legacyThreshold: Int, width: Int, foldColor: Boolean): Int {
        var min = 255
        var diff = 255 - legacyThreshold
        // With foldColor set, a gap above 80 disables folding. For example, threshold 200 gives
        // diff 55.
        if (foldColor && diff > 80) {
            diff = 0
        }
        for (i in grayArray.indices) {
            val alpha = alphaArray[i / width][i % width]
            // Transparent pixels keep their gray and do not affect the minimum.
            if (alpha == 0) {
                continue
            }
            val output: Int = foldGray(grayArray[i], diff)
            min = minIfOpaque(alpha, output, min)
            grayArray[i] = output
        }
        return min
    }

    // fold, grey
    private fun foldGray(gray: Int, diff :Int): Int {
        var output = gray + diff
        if (output > 255) {
            // Values past 255 are reflected back down: with diff 55, gray 230 becomes 285 and then
            // 225.
            output = 510 - output
        }
        return output
    }

    // grey lower, for opaque pixel
    private fun minIfOpaque(alpha: Int, output: Int, min: Int): Int {
        if (alpha > 110 && output < min) {
            return output
        }
        return min
    }

    // get Image Threshold,Ratio
    private fun computeThreshold(bitmap: Bitmap): Pair<Int, Float> {
        // The pooled 50×50 bitmap is recycled in finally, even if the analysis throws.
        val threshBitmap: Bitmap = BitmapPool.obtainSquare(gridSize)
        try {
            val scaledGridIcon: Bitmap =
                BitmapUtils.scaleBitmap(bitmap, threshBitmap, gridSize, gridSize)
            return MonoUtil.analyzeBitmap(
                scaledGridIcon,
                gridSize,
                pixelBuffer,
                grayBuffer,
                alphaRows
            )
        } finally {
            threshBitmap.recycle()
        }
    }

    // mono icon generate
    private fun generateMono(bitmap: Bitmap, foldColor: Boolean): MonoIconBitmaps? {
        if (TraceUtils.isTraceEnabled()) {
            // Records foldColor per debugKey, in a map shared by all instances, only while tracing
            // is on.
            debugKey?.let { resultCache[it] = foldColor }
        }
        val size = bitmap.width
        val (baseLegacyThreshold, baseScaleRatio) = computeThreshold(bitmap)
        // This exits before any full-size work when the ratio is below 0.6.
        if (foldColor && baseScaleRatio < 0.6f) {
            return null
        }
        prepareBuffers(bitmap, size)
        val min = adjustGray(baseLegacyThreshold, size, foldColor)

        //  opaque icon
        val maxOpaque = fillAlphaAndPixels(size, min)
        // The check uses only the maximum alpha after rebuilding.
        if (!IconColors.isOpaqueEnough(maxOpaque)) {
            return null //This apps icon is not opaque enough.
        }

        // This overwrites the pixels of the input bitmap inside the crop rectangle.
        val tmpRect = writeCropped(bitmap, size)

        // Regenerate the icon after clipping
        if (tmpRect.isEmpty) {
            return null
        }
        val baseBitmap: Bitmap = BitmapUtils.createPaddedBitmap(
            bitmap, tmpRect, iconSize,
            0.3888889f, Bitmap.Config.ALPHA_8
        )
        // A mono bitmap is built only when foldColor is set.
        val monoBitmap: Bitmap? = if (foldColor) MonoUtil.buildMono(baseBitmap) else null
        return MonoIconBitmaps(baseBitmap, monoBitmap)
    }

    // Allocate buffers for the icon size and analyze the bitmap into them
    private fun prepareBuffers(bitmap: Bitmap, size: Int) {
        // The buffers are reallocated only on the first call or when the size changes; otherwise
        // they are overwritten in place.
        if (!(::pixels.isInitialized
                    && pixels.size == size * size)
        ) {
            pixels = IntArray(size * size)
            grayArray = IntArray(size * size)
            alphaArray = Array(size) {
                IntArray(
                    size
                )
            }
        }
        MonoUtil.analyzeBitmap(bitmap, size, pixels, grayArray, alphaArray)
    }

    // Clip final bitmap
    private fun writeCropped(bitmap: Bitmap, size: Int): Rect {
        val rect = MonoUtil.getCropRect(alphaArray)
        // pixelStart is the row-major offset of the crop's top-left corner. The rect width is used
        // for both dimensions, so a width × width square is copied.
        val pixelStart = rect.top * size + rect.left
        val subRectSize = rect.width()
        bitmap.setPixels(
            pixels,
            pixelStart,
            size,
            rect.left,
            rect.top,
            subRectSize,
            subRectSize
        )
        return rect
    }

    fun generate(icon: Bitmap, foldColor: Boolean): MonoIconBitmaps? {
        var icon = icon

        // Rescale icons whose size differs from iconSize before generating
        if (icon.width != iconSize || icon.height != iconSize) {
            MonoLog.warn(
                "MonoPipeline-IconMonochromeGenerator",
                "illegal icon size, Requires consistent width and height " + iconSize + "，constitute：[" + icon.width + "," + icon.height + "]"
            )
            icon = BitmapUtils.scaleBitmap(icon, null, iconSize, iconSize)
        }
        try {
            return generateMono(icon, foldColor)
        } finally {
            // The icon is passed to BitmapPool.recycle whether it was rescaled or not, and even
            // when the result is null or an exception is thrown.
            BitmapPool.recycle(icon)
        }
    }

    companion object {
        private val resultCache: MutableMap<String, Boolean> = LinkedHashMap()

        /**
         * The colour resource is chosen by DependencyHolder's style flag.
         */
        fun getMonoBackgroundColor(context: Context): Int {
            val colorId =
                if (DependencyHolder.getInstance()
                        .isNothingStyle()
                ) R.color.mono_nothing_background_color else R.color.mono_color_background_color
            return context.getColor(colorId)
        }

        fun getMonoForegroundColor(context: Context): Int {
            val colorId =
                if (DependencyHolder.getInstance()
                        .isNothingStyle()
                ) R.color.mono_nothing_foreground_color else R.color.mono_color_foreground_color
            return context.getColor(colorId)
        }
    }
}
