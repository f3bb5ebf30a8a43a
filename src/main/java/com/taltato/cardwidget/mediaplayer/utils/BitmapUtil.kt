/*
 * Turns album art and icons into Bitmaps for the widget. URIs are decoded with ImageDecoder,
 * drawables are rendered into a bitmap scaled to fit a box, and existing bitmaps can be
 * recoloured. getAvailableBitmap passes candidate URI strings to the private loader and stops at
 * the first one that decodes. Every failure path yields null instead of throwing.
 */
package com.taltato.cardwidget.mediaplayer.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Px
import androidx.annotation.RequiresApi
import java.io.IOException
import kotlin.math.min

@RequiresApi(Build.VERSION_CODES.P)
object BitmapUtil {

    private const val TAG = "BitmapUtil"

    private const val WIDGET_APP_ICON_WIDTH = 73

    /**
     * Only the content, android.resource and file schemes reach the decoder; a URI with no scheme
     * or any other scheme yields null.
     */
    private suspend fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        val scheme = uri.scheme ?: return null
        return if (scheme.startsWith(ContentResolver.SCHEME_CONTENT)
            || scheme.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)
            || scheme.startsWith(ContentResolver.SCHEME_FILE)){

            val source = ImageDecoder.createSource(context.contentResolver, uri)
            try {
                // The software allocator keeps pixels in ordinary memory rather than in a hardware
                // bitmap, so the result can be drawn onto a software Canvas.
                ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE)
                }
            } catch (e: IOException) {
                // Decode failures of either kind are logged and turned into null, so one bad URI
                // does not end the caller's search.
                Log.w(TAG, "Unable to load bitmap, error: ${e.message}")
                null
            } catch (e: RuntimeException) {
                Log.w(TAG, "Unable to load bitmap, error: ${e.message}")
                null
            }
        }else null
    }

    /**
     * SRC_IN keeps each source pixel's alpha and replaces its colour, giving a single-colour
     * silhouette in a new ARGB_8888 bitmap while the input is left untouched.
     */
    fun colorizeBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val colorizedBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(colorizedBitmap)
        val paint = Paint().apply {
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return colorizedBitmap
    }

    fun drawableToBitmap(drawable: Drawable, @Px width: Int = WIDGET_APP_ICON_WIDTH, @Px height:Int = WIDGET_APP_ICON_WIDTH):Bitmap?{
        // The size of a BitmapDrawable's bitmap is preferred over the intrinsic size; drawables
        // reporting no size, such as -1, skip to the null return.
        val intrinsicWidth = (drawable as? BitmapDrawable)?.bitmap?.width ?: drawable.intrinsicWidth
        val intrinsicHeight = (drawable as? BitmapDrawable)?.bitmap?.height ?: drawable.intrinsicHeight
        if((intrinsicWidth > 0 && intrinsicHeight > 0)){
            // The smaller ratio keeps the aspect ratio and fits the result inside width by height:
            // a 146x73 drawable in the default 73 box gives scale 0.5 and, after truncation, a
            // 73x36 bitmap.
            val scale = min(height/intrinsicHeight.toFloat(), width/intrinsicWidth.toFloat())
            val scaleWidth = (intrinsicWidth * scale).toInt()
            val scaleHeight = (intrinsicHeight * scale).toInt()
            if(scaleWidth > 0 && scaleHeight > 0){
                // Opaque drawables need no alpha channel, so RGB_565 halves the memory.
                val isDrawableOpaque = drawable.opacity == PixelFormat.OPAQUE
                val bitmap = Bitmap.createBitmap(
                    scaleWidth, scaleHeight,
                    if (isDrawableOpaque) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // A copy, since the drawable's own bounds object changes with setBounds
                val oldBounds = drawable.copyBounds()
                drawable.setBounds(0, 0, scaleWidth, scaleHeight)
                drawable.draw(canvas)
                // Restoring the saved bounds leaves the drawable laid out as the caller had it
                // before this render.
                drawable.bounds = oldBounds
                return bitmap
            } else {
                Log.w(
                    TAG, "Attempted to resize " + drawable.javaClass.simpleName + " from "
                            + intrinsicWidth + " x " + intrinsicHeight + " to invalid "
                            + scaleWidth + " x " + scaleHeight + "."
                )
            }
        }
        return null
    }

    /**
     * The order of iconStrings sets the priority: empty strings are skipped and the first URI that
     * decodes wins, while null means none did.
     */
    suspend fun getAvailableBitmap(context: Context, iconStrings: List<String>):Bitmap?{
        iconStrings.forEach {
            if (!TextUtils.isEmpty(it)) {
                val uri = Uri.parse(it)
                val bitmap = loadBitmapFromUri(context, uri)
                if (bitmap != null) {
                    return bitmap
                }
            }
        }
        return null
    }

}
