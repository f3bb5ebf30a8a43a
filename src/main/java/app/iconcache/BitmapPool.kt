/*
 * Process-wide pool that keeps up to 5 Bitmaps and lets ObjectPool clear them after 10 seconds
 * without access.
 */
package app.iconcache

import android.graphics.Bitmap
import android.graphics.Color

object BitmapPool:ObjectPool(){
    private val maxIdleMillis = 10_000L
    private const val maxPoolSize = 5
    override val maxIdleTime: Long
        get() = maxIdleMillis
    override val maxSize: Int
        get() = maxPoolSize

    public override fun isReusable(item: Any): Boolean {
        // Only bitmaps that are not recycled, are mutable and are not HARDWARE can be pooled,
        // because pooled bitmaps get erased in place.
        return isItemReusable(item as Bitmap)
    }

    public override fun onRelease(item: Any) {
        eraseBitmap(item as Bitmap)
    }

    /**
     * Reuses a pooled bitmap only on an exact match of width, height and config; otherwise it
     * allocates a new one.
     */
    fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return acquireMatching<Bitmap> { cache ->
            val cached = cache as Bitmap
            width == cached.width && height == cached.height && config == cached.config
        } ?: Bitmap.createBitmap(width, height, config)
    }

    fun obtainSquare(size: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
        return obtain(size, size, config)
    }

    private fun isItemReusable(item:Bitmap): Boolean{
        val bmp: Bitmap = item
        return !bmp.isRecycled && bmp.config != Bitmap.Config.HARDWARE && bmp.isMutable
    }

    private fun eraseBitmap(item:Bitmap) {
        // Pooled bitmaps are cleared to transparent, so a reused bitmap starts out blank.
        super.onRelease(item)
        item.eraseColor(Color.TRANSPARENT)
    }
}
