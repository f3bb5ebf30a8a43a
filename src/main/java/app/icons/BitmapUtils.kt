/*
 * Converts, copies and rescales icon images by drawing them onto a Canvas backed by a target
 * bitmap. The target is either newly created or a bitmap the caller supplied, which is reused only
 * when its size already matches. Most routines fit the source into a centered square area whose
 * side is a fraction of the output, and keep its aspect ratio by shrinking the shorter side. Some
 * routines then zoom around the center. The shared paint is used wherever a bitmap is scaled, and
 * the alpha threshold comes from IconColors.
 */
package app.icons

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Picture
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.math.sqrt

object BitmapUtils {
    /**
     * Anti-aliasing and bitmap filtering smooth edges and resampling when a source is scaled.
     * Because this single field is passed to many calls, per-call settings such as an xfermode
     * belong on a separate Paint.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * If `src` uses [Bitmap.Config.HARDWARE] pixels,
     * a copy using [Bitmap.Config.ARGB_8888] will be returned.
     * Otherwise, `src` will be returned.
     */
    fun copyToSoftware(src: Bitmap): Bitmap {
        // Non-hardware bitmaps come back as the same instance, not a copy. Hardware pixels can't
        // be read with getPixel, so the bitmap is replayed through a Picture into a new software
        // ARGB_8888 bitmap of the same size.
        if (src.config != Bitmap.Config.HARDWARE) return src
        val w = src.width
        val h = src.height
        val pic = Picture()
        val canvas = pic.beginRecording(w, h)
        canvas.drawBitmap(src, 0f, 0f, null)
        pic.endRecording()
        return Bitmap.createBitmap(pic, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * The default rectangles cover both bitmaps, so the whole source is stretched onto the whole
     * destination. The same dst instance is returned.
     */
    fun drawBitmapInto(
        src: Bitmap,
        dst: Bitmap,
        srcRect: Rect = Rect(0, 0, src.width, src.height),
        dstRect: Rect = Rect(0, 0, dst.width, dst.height),
    ): Bitmap {
        val canvas = Canvas(dst)
        canvas.drawBitmap(src, srcRect, dstRect, paint)
        return dst
    }

    /**
     * Return the drawable converted to a Bitmap.
     */
    fun drawableToBitmap(drawable: Drawable, defaultSize: Int): Bitmap {
        // The drawable's own bitmap is returned, so changes to it show in the drawable.
        if (drawable is BitmapDrawable) return drawable.bitmap

        val w: Int
        val h: Int
        // A drawable with no intrinsic size, for example -1, gets a defaultSize square instead.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            w = defaultSize
            h = defaultSize
        } else {
            w = drawable.intrinsicWidth
            h = drawable.intrinsicHeight
        }

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Counts pixels with alpha 40 or less and returns true as soon as they exceed 99.5% of all
     * pixels. For a 100x100 icon that happens at the 9951st such pixel, so a transparent icon
     * exits early while an opaque one is scanned completely.
     */
    fun isMostlyTransparent(icon: Bitmap): Boolean {
        var trasnparentPixels = 0
        val maxTransparentPixels = icon.height * icon.width
        for (y in 0 until icon.height) {
            for (x in 0 until icon.width) {
                val pixelAlpha = Color.alpha(icon.getPixel(x, y))
                if (!IconColors.isOpaqueEnough(pixelAlpha)) trasnparentPixels++
                if (trasnparentPixels.toFloat() / maxTransparentPixels > 0.995f) {
                    return true
                }
            }
        }
        return false
    }

    fun createScaledIcon(
        icon: Bitmap,
        size: Int,
        boundsProportion: Float,
        zoomScale: Float,
        config: Bitmap.Config,
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, config)
        val canvas = Canvas(bitmap)

        // The longer side gets size*boundsProportion and the shorter side follows by integer
        // division. With size 100, proportion 0.8 and a 200x100 icon, the result is 80x40, giving
        // bounds (10, 30, 90, 70). A 100x200 icon gives 40x80.
        var scaledWidth = (size * boundsProportion).toInt()
        var scaledHeight: Int

        if (icon.width > icon.height) {
            scaledHeight = icon.height * scaledWidth / icon.width
        } else {
            scaledHeight = scaledWidth
            scaledWidth = icon.width * scaledWidth / icon.height
        }

        val left = size / 2 - scaledWidth / 2
        val top = size / 2 - scaledHeight / 2

        val bounds = Rect(left, top, size / 2 + scaledWidth / 2, size / 2 + scaledHeight / 2)

        canvas.save()
        // Scaling about the center enlarges or shrinks the fitted bounds in place. A zoomScale
        // above 1 can push parts of the icon past the edges, where they are cropped.
        canvas.scale(zoomScale, zoomScale, (size / 2).toFloat(), (size / 2).toFloat())
        // Draw the bitmap on the canvas
        canvas.drawBitmap(icon, null, bounds, paint)
        canvas.restore()
        return bitmap
    }

    fun scaleBitmap(
        icon: Bitmap,
        outputBitmap: Bitmap?,
        width: Int,
        height: Int,
    ): Bitmap {
        // The given bitmap is reused only at the exact target size. Otherwise a new one is created
        // in the icon's config, or in ARGB_8888 when that config is null.
        val bitmap =
            if (outputBitmap == null || outputBitmap.width != width || outputBitmap.height != height) {
                Bitmap.createBitmap(
                    width,
                    height,
                    icon.config ?: Bitmap.Config.ARGB_8888,
                )
            } else {
                outputBitmap
            }

        val matrix = Matrix()
        val factorX = icon.width
        val factorY = icon.height

        val finalScaledWidth = width
        val finalScaledHeight = height
        // Each axis scales independently, so 48x48 into 96x72 uses factors 2.0 and 1.5 and changes
        // the aspect ratio. When the sizes already match, the identity matrix is kept.
        if (factorX != finalScaledWidth || factorY != finalScaledHeight) {
            matrix.setScale(
                finalScaledWidth.toFloat() / factorX,
                finalScaledHeight.toFloat() / factorY,
            )
        }

        val canvas = Canvas(bitmap)
        // Draw the bitmap on the canvas
        canvas.drawBitmap(icon, matrix, paint)
        return bitmap
    }

    fun createPaddedBitmap(
        bitmap: Bitmap,
        src: Rect,
        size: Int,
        boundsProportion: Float,
        config: Bitmap.Config,
    ): Bitmap {
        val result = Bitmap.createBitmap(size, size, config)
        val canvas = Canvas(result)
        var offsetX: Float
        var offsetY: Float

        // The target size is worked out from the full bitmap's shape, and only the src region is
        // then drawn into it.
        var scaledWidth = (size * boundsProportion).toInt()
        var scaledHeight = scaledWidth

        if (bitmap.width != bitmap.height) {
            if (bitmap.width > bitmap.height) {
                scaledHeight = bitmap.height * scaledWidth / bitmap.width
            } else {
                scaledWidth = bitmap.width * scaledWidth / bitmap.height
            }
        }

        // Float offsets keep the image exactly centered. With size 100, proportion 0.5 and a
        // 200x100 bitmap, the image is 50x25 and the destination is (25, 37.5, 75, 62.5).
        offsetX = (size - scaledWidth) / 2f
        offsetY = (size - scaledHeight) / 2f

        canvas.drawBitmap(
            bitmap,
            src,
            RectF(offsetX, offsetY, size - offsetX, size - offsetY),
            paint,
        )
        return result
    }

    fun toScaledDrawable(
        drawable: Drawable,
        size: Int,
        boundsProportion: Float,
        zoomScale: Float,
        config: Bitmap.Config,
    ): Drawable {
        val bitmap = Bitmap.createBitmap(size, size, config)
        val canvas = Canvas(bitmap)

        // Define the desired bounds for the drawable
        var scaledWidth = (size * boundsProportion).toInt()
        val scaledHeight: Int

        if (drawable.intrinsicWidth > drawable.intrinsicHeight) {
            scaledHeight = drawable.intrinsicHeight * scaledWidth / drawable.intrinsicWidth
        } else {
            scaledHeight = scaledWidth
            scaledWidth = drawable.intrinsicWidth * scaledWidth / drawable.intrinsicHeight
        }

        val left = size / 2 - scaledWidth / 2
        val top = size / 2 - scaledHeight / 2

        val bounds = Rect(left, top, size / 2 + scaledWidth / 2, size / 2 + scaledHeight / 2)

        // Set the bounds of the drawable
        canvas.save()
        canvas.scale(zoomScale, zoomScale, (size / 2).toFloat(), (size / 2).toFloat())
        // Assigning bounds changes the passed drawable, which keeps these bounds after the call.
        drawable.bounds = bounds
        drawable.draw(canvas)
        canvas.restore()
        return BitmapDrawable(bitmap)
    }

    fun createCircleCutout(
        drawable: Drawable,
        size: Int,
        bitmap: Bitmap?,
    ): Bitmap {
        // The drawable is rendered into a size x size bitmap, and the area outside the inscribed
        // circle is then erased on that same bitmap. A local Paint shadows the shared field so
        // that the stroke and the CLEAR mode stay out of other methods.
        val croppedBitmap = drawDrawableToBitmap(drawable, size, bitmap)
        val canvas = Canvas(croppedBitmap)

        // Define the size and center of the bitmap
        val centerX = size / 2f
        val centerY = size / 2f

        // Calculate the radius of the circle to ensure it fits within the bounds
        // of the bitmap. We use pythagoras to ensure the diagonal fits.
        val radius = centerX

        // Set up the Paint
        val paint = Paint()
        paint.color = Color.TRANSPARENT // Color doesn't matter due to xfermode
        paint.style = Paint.Style.STROKE // Stroke style to set the thickness
        // For size 100 the radius is 50 and the half-diagonal is about 70.71, so the stroke is
        // about 20.71 wide. Centered at about 60.36, the stroke covers distances 50 to 70.71 from
        // the center, which reaches the corners, and CLEAR makes those pixels transparent.
        val diagonalLength = sqrt(2f * radius * radius)

        // The stroke width should be the diagonal length minus the radius
        paint.strokeWidth = diagonalLength - radius
        paint.isAntiAlias = true

        // Xfermode to make the circle transparent
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // The circle will span across the bitmap's width and height
        canvas.drawCircle(
            centerX,
            centerY,
            paint.strokeWidth.div(2).plus(radius),
            paint,
        )

        // Return the modified bitmap
        return croppedBitmap
    }

    fun drawDrawableToBitmap(
        drawable: Drawable,
        size: Int,
        bitmap: Bitmap? = null,
        scaleFactor: Float = 1f,
        config: Bitmap.Config = Bitmap.Config.ARGB_8888,
    ): Bitmap {
        // Define the desired bounds for the drawable
        var scaledWidth: Int
        var scaledHeight: Int
        // If the drawable is not a square, try to maintain aspect ratio.
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            if (drawable.intrinsicWidth > drawable.intrinsicHeight) {
                scaledWidth = (size * scaleFactor).toInt()
                scaledHeight = drawable.intrinsicHeight * scaledWidth / drawable.intrinsicWidth
            } else {
                scaledHeight = (size * scaleFactor).toInt()
                scaledWidth = drawable.intrinsicWidth * scaledHeight / drawable.intrinsicHeight
            }
        } else {
            scaledHeight = (size * scaleFactor).toInt()
            scaledWidth = (size * scaleFactor).toInt()
        }
        val outputBitmap =
            if (bitmap == null || bitmap.width != size || bitmap.height != size) {
                Bitmap.createBitmap(size, size, config)
            } else {
                bitmap
            }
        val canvas = Canvas(outputBitmap)
        // Set the bounds of the drawable
        val left = size / 2 - scaledWidth / 2
        val top = size / 2 - scaledHeight / 2
        drawable.setBounds(left, top, size / 2 + scaledWidth / 2, size / 2 + scaledHeight / 2)
        drawable.draw(canvas)
        return outputBitmap
    }
}
