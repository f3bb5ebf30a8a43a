/*
 * Paints the device's current static wallpaper, or a bundled default, onto a translucent
 * SurfaceView for previews. The surface callbacks track whether a surface exists; drawWallpaper
 * then runs on an IO coroutine in the view tree's lifecycle scope. That coroutine loads a bitmap
 * lazily and paints it through a clamped BitmapShader. The cached bitmap is shared between that
 * coroutine and the updateWallpaper callers, and bitmapLock guards it. When the wallpaper is not
 * static, the surface is filled with the theme's secondary color instead. Once the system
 * wallpaper has been loaded, updateWallpaper calls are ignored.
 */
package com.taltato.launcher.setting.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemProperties
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binder.BitmapUtils
import app.binder.Logger
import app.binder.WallpaperUtils
import com.android.launcher3.R
import com.android.launcher3.util.Themes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NTWallpaperPreview : SurfaceView, SurfaceHolder.Callback {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    private val TAG = "NTWallpaperPreview"

    private var paintFlagsDrawFilter: PaintFlagsDrawFilter? = null

    private val paint: Paint = Paint()

    /**
     * Becomes true once the system wallpaper has been obtained; from then on both updateWallpaper
     * overloads do nothing.
     */
    private var isSystemWallpaperLoaded = false

    /**
     * Volatile so the unlocked null check in the IO coroutine sees writes made on other threads.
     */
    @Volatile
    private var bitmap: Bitmap? = null

    private val bitmapLock = Any()

    private var isSurfaceCreated = false

    init {
        initialize()
    }

    /**
     * Does nothing when the surface is gone or the view has no lifecycle owner in its tree,
     * because there is then no scope to launch in.
     */
    private fun drawWallpaper() {
        if (isSurfaceCreated) {
            findViewTreeLifecycleOwner()?.apply {
                this.lifecycleScope.launch(Dispatchers.IO) {
                    val rect = Rect(0, 0, width, height)
                    // Loading happens outside the lock, and the result is stored only if the field
                    // is still null, so a bitmap set meanwhile through updateWallpaper(Bitmap)
                    // takes precedence and the loaded one is dropped.
                    if (bitmap == null) {
                        val loaded = loadWallpaper(rect)
                        synchronized(bitmapLock) { if (bitmap == null) bitmap = loaded }
                    }
                    val surfaceHolder = holder
                    // The surface can be destroyed between the launch and this point, so validity
                    // is checked again before locking the canvas.
                    if (surfaceHolder != null && surfaceHolder.surface.isValid) {
                        val canvas = surfaceHolder.lockCanvas()
                        if (canvas != null) {
                            synchronized(bitmapLock) {
                                bitmap?.let { bm ->
                                    paint.shader =
                                        BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                                    canvas.drawRect(RectF(rect), paint)
                                }
                            }
                            surfaceHolder.unlockCanvasAndPost(canvas)
                        }
                    }
                }
            }
        }
    }

    /**
     * Falls back to the bundled default drawable, fitted to the view's width and height, when the
     * current wallpaper cannot be read.
     */
    private fun loadWallpaper(rect: Rect): Bitmap {
        val currentWallpaper = WallpaperUtils.getCurrentWallpaper(context, rect)
        return if (currentWallpaper == null) {
            Logger.info(TAG, "surfaceCreated: cannot get currentWallpaper, use default wallpaper instead")
            val defaultWallpaper = resources.getDrawable(getDefaultWallpaper(), null)
            val drawable = WallpaperUtils.drawableToFitSize(
                defaultWallpaper,
                width,
                height,
                resources
            )
            val bitmap = BitmapUtils.drawableToBitmap(drawable)
            bitmap
        } else {
            Logger.info(TAG, "surfaceCreated: got currentWallpaper")
            isSystemWallpaperLoaded = true
            val drawable = currentWallpaper
            BitmapUtils.drawableToBitmap(drawable)
        }
    }

    /**
     * Only for static wallpapers, and only while the default is shown. The cached bitmap is
     * replaced by the given one, the old one is recycled, and the preview is redrawn.
     */
    fun updateWallpaper(wallpaper: Bitmap) {
        if (WallpaperUtils.isStaticWallpaper(context)) {
            if (!isSystemWallpaperLoaded) {
                synchronized(bitmapLock) {
                    bitmap?.recycle()
                    bitmap = wallpaper
                }
                drawWallpaper()
            }
        }
    }

    /**
     * Clears the cache so the next draw loads the wallpaper again.
     */
    fun updateWallpaper() {
        Logger.info(TAG, "updateWallpaper: isSystemWallpaperLoaded is $isSystemWallpaperLoaded, isSurfaceCreated is $isSurfaceCreated")
        if (WallpaperUtils.isStaticWallpaper(context)) {
            if (!isSystemWallpaperLoaded) {
                synchronized(bitmapLock) {
                    bitmap?.recycle()
                    bitmap = null
                }
                drawWallpaper()
            }
        }
    }

    private fun initialize() {
        paintFlagsDrawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        paint.isAntiAlias = true
        val holder = holder
        holder.addCallback(this)
        // Translucent format, and media-overlay Z order puts this surface above ordinary surface
        // views while the window's own views still draw over it.
        holder.setFormat(PixelFormat.TRANSLUCENT)
        setZOrderMediaOverlay(true)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isSurfaceCreated = true
        // Wallpapers that are not static are not loaded; the surface gets a flat theme color.
        if (!WallpaperUtils.isStaticWallpaper(context)) {
            holder.lockCanvas()?.let {
                it.drawColor(Themes.getAttrColor(context, android.R.attr.colorSecondary))
                holder.unlockCanvasAndPost(it)
            }
            return
        }
        drawWallpaper()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Later drawWallpaper calls become no-ops until a new surface is created.
        isSurfaceCreated = false
    }

    companion object {
        /**
         * Returns the dark-shell variant when the property equals "black" in any case; any other
         * value, including a missing property, gives the light variant.
         */
        fun getDefaultWallpaper(): Int {
            val phoneShellColor = SystemProperties.get("ro.phone.shell.color", "")
            return if ("black".equals(phoneShellColor, ignoreCase = true)) {
                R.drawable.icon_pack_preview_default_wallpaper
            } else {
                R.drawable.icon_pack_preview_default_wallpaper_light
            }
        }
    }
}
