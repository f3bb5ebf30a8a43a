/*
 * Converts drawables to bitmaps and decodes image streams at a reduced sample size. It also
 * measures the brightness of a bitmap region and draws bitmaps centred on a canvas. Stream
 * decoding takes two passes: getSampleSizeFromStream reads only the bounds and closes its stream,
 * then decodeSampledBitmap needs a fresh stream for the same image. All methods share one
 * filtering, anti-aliased Paint.
 */
package app.binder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.IOException
import java.io.InputStream
import kotlin.math.max

object BitmapUtils {

    /**
     * Shared by every drawCentered call. Bitmap filtering smooths scaled draws.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable, maxSize: Int = 2400): Bitmap {
        lateinit var bitmap: Bitmap

        // A BitmapDrawable returns its own bitmap unchanged. maxSize is not applied to it.
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            var width: Int = drawable.intrinsicWidth
            var height: Int = drawable.intrinsicHeight

            if (width > 0 && height > 0) {
                // Scales down while keeping the aspect ratio, so the longer side becomes maxSize.
                // For example, 4800×1200 with a limit of 2400 becomes 2400×600.
                if (width > maxSize || height > maxSize) {
                    val maxSide: Int = max(width, height)
                    width = (width * maxSize.toFloat() / maxSide.toFloat()).toInt()
                    height = (maxSize.toFloat() * height / maxSide.toFloat()).toInt()

                    Logger.info("BitmapUtils","Drawable size is over limit, resize with the max size limit: w = $width , h = $height ,maxSize = $maxSide")
                }
            } else {
                // Drawables without an intrinsic size report -1. They get a 1×1 bitmap so that
                // createBitmap receives valid dimensions.
                width = 1
                height = 1
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The drawable's bounds are left changed after the draw.
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
        }

        return bitmap
    }

    @JvmStatic
    fun getSampleSizeFromStream(inputStream: InputStream, reqWidth: Int, reqHeight: Int): Int {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeStream(inputStream, null, options)
        // The stream is consumed and closed here, so the caller cannot reuse it for decoding.
        closeQuietly(inputStream, "There was an error closing the input stream used to calculate the image's raw dimensions")
        return calculateInSampleSize(options, reqWidth, reqHeight)
    }

    @JvmStatic
    fun decodeSampledBitmap(inputStream: InputStream, sample: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inSampleSize = sample
            inJustDecodeBounds = false
        }

        // Returns null when the stream cannot be decoded. Non-power-of-two sample values may be
        // rounded down by the decoder.
        val bm = BitmapFactory.decodeStream(inputStream, null, options)
        closeQuietly(inputStream, "Error closing the input stream used to decode the full bitmap")
        Logger.debug("BitmapUtils","decodeSampledBitmapFromStream:${bm?.width} height:${bm?.height}")

        return bm
    }

    private fun closeQuietly(stream: InputStream, message: String) {
        try {
            stream.close()
        } catch (e: IOException) {
            Logger.warn("BitmapUtils",message)
        }
    }

    @JvmStatic
    fun isOverSize(drawable: Drawable?, maxSize: Int): Boolean {
        // A null drawable is never over size.
        return if (drawable != null) {
            (drawable.intrinsicWidth > maxSize || drawable.intrinsicHeight > maxSize)
        } else false
    }

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height: Int, width: Int) = options.outHeight to options.outWidth
        var inSampleSize = 1

        // Images that already fit both requested sizes keep a sample size of 1. A failed bounds
        // decode leaves the sizes at -1 and also gives 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth
            ) {
                // Example: 4000×3000 with a request of 1000×1000 gives halves of 2000×1500. Size 2
                // passes the check, then 750 < 1000 stops the loop, so 2 is returned and the image
                // decodes at about 2000×1500.
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    @JvmStatic
    fun averageBrightness(bitmap: Bitmap, area: Rect): Double {
        // Sampling every 3rd row and 4th column visits about area/12 pixels. An empty area
        // gives 0 here, so the result is NaN. The area must also lie inside the
        // bitmap, or getPixel throws.
        val pixelCount: Int = ((area.width() + 3) / 4) * ((area.height() + 2) / 3)
        var luminanceSum = 0L
        for (y in area.top until area.bottom step 3) {
            for (x in area.left until area.right step 4) {
                val pixel: Int = bitmap.getPixel(x, y)
                // Alpha is ignored. Weighted RGB luma gives each sample a value from 0 to 255.
                val luminance: Int = (Color.red(pixel) * 0.299f + Color.green(pixel) * 0.587f + Color.blue(pixel) * 0.114f).toInt()
                luminanceSum += luminance
            }
        }
        // For a 10×7 area, pixelCount is 3 × 3 = 9. That matches the x steps 0, 4, 8 and the y
        // steps 0, 3, 6.
        return luminanceSum.toDouble() / pixelCount
    }

    @JvmStatic
    fun drawCentered(canvas: Canvas, bitmap: Bitmap) {
        val (canvasWidth, canvasHeight) = canvas.width to canvas.height
        val (bitmapWidth, bitmapHeight) = bitmap.width to bitmap.height
        // A bitmap larger than the canvas gets a negative offset and is cropped evenly on both
        // sides. For example, a 60 px bitmap on a 100 px canvas starts at 20.
        val left = (canvasWidth - bitmapWidth) / 2
        val top = (canvasHeight - bitmapHeight) / 2

        canvas.drawBitmap(bitmap, left.toFloat(), top.toFloat(), paint)
    }
}
