/*
 * Loads the current system wallpaper as a Drawable and derives values from it. For a live
 * wallpaper it uses a thumbnail, read from ATMOSPHERE_URI when the component matches
 * ATMOSPHERE_WALL_PACKAGE and from WallpaperInfo.loadThumbnail otherwise. For a static wallpaper
 * it decodes the FLAG_SYSTEM file, either downsampled whole or as a centred crop, and falls back
 * to the built-in drawable when no file exists. Bitmaps are scaled so they cover a target width
 * and height. isStatusBarDark combines these paths to average the brightness of the wallpaper's
 * top strip, and failures are logged and turned into null or a default value.
 */
package app.binder

import android.annotation.SuppressLint
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.view.WindowManager
import com.android.internal.policy.SystemBarUtils
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 壁纸工具类
 */
object WallpaperUtils {

    private const val TAG = "WallpaperUtils"

    /**
     * 裁剪区域居中缩放(图片处理)
     */
    private fun zoomRectAroundCenter(rect: Rect, zoom: Float) {
        // The result is centred on the rect's own middle and keeps its offset. A zoom above 1
        // shrinks it. Example: (0, 0, 1000, 2000) with zoom 2 gives half sizes 250 and 500 around
        // (500, 1000), so (250, 500, 750, 1500).
        val centerX = rect.exactCenterX()
        val centerY = rect.exactCenterY()
        val newWidth = rect.width() / 2 / zoom
        val newHeight = rect.height() / 2 / zoom
        // toInt truncates toward zero, so a fractional edge can lose up to one pixel on each side.
        val newLeft = (centerX - newWidth).toInt()
        val newTop = (centerY - newHeight).toInt()
        val newRight = (centerX + newWidth).toInt()
        val newBottom = (centerY + newHeight).toInt()
        rect.set(newLeft, newTop, newRight, newBottom)
    }

    /**
     * 计算裁剪区域
     * wallpaperSize 壁纸实际大小
     * visibleCropSize 可见裁剪区域大小
     */
    private fun computeCropRect(wallpaperSize: Point, visibleCropSize: Point): Rect {
        // The result is centred in the wallpaper and has the visible size's aspect ratio; it keeps
        // the wallpaper's full width or full height, whichever side is the limit.
        val xCenterOnCache = PointF(wallpaperSize.x / 2f, wallpaperSize.y / 2f)
        val w = visibleCropSize.x
        val h = visibleCropSize.y
        val cacheAspectRatio = wallpaperSize.x.toFloat() / wallpaperSize.y
        val screenAspectRatio = w.toFloat() / h

        // 可见裁剪区域宽高比 > 壁纸宽高比, 保留壁纸全宽, 按宽度比例计算高度
        if (screenAspectRatio > cacheAspectRatio) {
            val actualH = ceil(h / (w.toFloat() / wallpaperSize.x)).toInt()
            val y0 = xCenterOnCache.y - actualH / 2
            val y1 = xCenterOnCache.y + actualH / 2
            return Rect(
                0,
                y0.toInt(),
                wallpaperSize.x,
                y1.toInt()
            )
        } else {
            // Example: wallpaper 2000x1000 and visible 500x1000: 0.5 <= 2, so actualW = 500 / 1.0
            // / 2 = 250 (already half), giving (750, 0, 1250, 1000).
            val actualW = w / (h.toFloat() / wallpaperSize.y) / 2
            val x0 = xCenterOnCache.x - actualW
            val x1 = xCenterOnCache.x + actualW
            return Rect(
                x0.toInt(),
                0,
                x1.toInt(),
                wallpaperSize.y
            )
        }
    }

    /**
     * 如果获取不到壁纸, 则使用默认壁纸
     */
    private fun loadBuiltInWallpaper(wallpaperManager: WallpaperManager, cropRect: Rect): Drawable {
        // Requests the built-in wallpaper scaled to fit the crop rect's size, aligned at 0.5, 0.5
        // (centred on both axes); forgetLoadedWallpaper then drops the bitmap the manager keeps
        // cached.
        val wallpaperDrawable =
            wallpaperManager.getBuiltInDrawable(cropRect.width(), cropRect.height(), true, 0.5f, 0.5f)
        wallpaperManager.forgetLoadedWallpaper()
        return wallpaperDrawable
    }

    /**
     * 获取当前壁纸图片
     */
    @JvmStatic
    fun getCurrentWallpaper(context: Context, size: Rect?): Drawable? {
        // A null size is logged and gives null before WallpaperManager is touched.
        if (size == null) {
            Logger.error(TAG, "getCurrentWallpaper size is null")
            return null
        }
        val wallpaperManager = WallpaperManager.getInstance(context)
        try {
            //  动态壁纸
            val wallpaperInfo: WallpaperInfo? = wallpaperManager.wallpaperInfo
            // A non-null WallpaperInfo means a live wallpaper; a missing thumbnail gives null here
            // without trying the static file.
            if (wallpaperInfo != null) {
                Logger.info(TAG, "getCurrentWallpaper is live wallpaper")
                val thumbnail: Drawable? = loadLiveThumbnail(context, wallpaperInfo)
                return thumbnail?.let {
                    drawableToFitSize(
                        it,
                        size.width(),
                        size.height(),
                        context.resources
                    )
                }
            }
            // 非动态壁纸
            val currenWall: ParcelFileDescriptor? = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
            // The file is opened twice: the first stream is read only to compute a sample size for
            // the target size, and the second descriptor gives a fresh stream from the start for
            // the real decode.
            if (currenWall != null) { // 系统壁纸存在
                val inJustDecodeStream = ParcelFileDescriptor.AutoCloseInputStream(currenWall)
                val sampleSize =
                    BitmapUtils.getSampleSizeFromStream(inJustDecodeStream, size.width(), size.height())
                val bitmapFd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
                val decodeStream = ParcelFileDescriptor.AutoCloseInputStream(bitmapFd)
                val wallpaper: Bitmap? = BitmapUtils.decodeSampledBitmap(decodeStream, sampleSize)
                // A failed decode falls back to the built-in wallpaper at size's dimensions
                // instead of returning null.
                if (wallpaper == null) {
                    return loadBuiltInWallpaper(wallpaperManager, size)
                }
                return bitmapToFitSizeDrawable(
                    wallpaper,
                    size.width(),
                    size.height(),
                    context.resources
                )
            } else { // 没有壁纸, 走系统默认壁纸
                return loadBuiltInWallpaper(wallpaperManager, size)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "getCurrentWallpaper error:$e")
            return null
        }
    }

    /**
     * 缩放Bitmap至目标尺寸
     */
    @JvmStatic
    fun scaleBitmapToFit(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        if (width == 0 || height == 0) {
            return bitmap
        }
        // Taking the smaller ratio makes the result cover both target sides while keeping the
        // aspect ratio, so it may be enlarged. Example: 2000x1000 to 1080x2400 gives ratios 1.85
        // and 0.4167, scale 0.4167, result 4800x2400.
        val scale = (bitmap.width.toFloat() / width).coerceAtMost(bitmap.height.toFloat() / height)
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / scale).roundToInt(),
            (bitmap.height / scale).roundToInt(),
            true
        )
    }

    /**
     * 将Bitmap转换为适配指定尺寸的Drawable
     */
    @JvmStatic
    fun bitmapToFitSizeDrawable(bitmap: Bitmap, targetWidth: Int, targetHeight: Int, res: Resources): Drawable {
        // Same cover scaling as scaleBitmapToFit; a zero target side wraps the original bitmap
        // unscaled.
        if (targetWidth == 0 || targetHeight == 0) {
            return BitmapDrawable(res, bitmap)
        }
        val scale =
            (bitmap.width.toFloat() / targetWidth).coerceAtMost(bitmap.height.toFloat() / targetHeight)
        val newBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / scale).roundToInt(),
            (bitmap.height / scale).roundToInt(),
            true
        )
        return BitmapDrawable(res, newBitmap)
    }

    /**
     * 将现有Drawable转换为适配指定尺寸的Drawable
     */
    @JvmStatic
    fun drawableToFitSize(drawable: Drawable, targetWidth: Int, targetHeight: Int, res: Resources): Drawable {
        Logger.debug(TAG, "getFitSizeDrawable targetWidth:$targetWidth targetHeight:$targetHeight")
        // A zero target side returns the input drawable as is; otherwise it is rendered to a
        // bitmap first. Example: 1000x1000 to 500x250 gives ratios 2 and 4, scale 2, so 500x500:
        // the width fits exactly and the height overflows.
        if (targetWidth == 0 || targetHeight == 0) {
            return drawable
        }
        val bitmap = BitmapUtils.drawableToBitmap(drawable)
        Logger.info(TAG, "getFitSizeDrawable bitmap:${bitmap.width} getHeight:${bitmap.height}")
        val scale =
            (bitmap.width.toFloat() / targetWidth).coerceAtMost(bitmap.height.toFloat() / targetHeight)
        val newBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / scale).roundToInt(),
            (bitmap.height / scale).roundToInt(),
            true
        )
        return BitmapDrawable(res, newBitmap)
    }

    /**
     * Returns the pixel bounds of the context's current window, not a fixed display size.
     */
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wm = windowManager.currentWindowMetrics
        return Point(wm.bounds.width(), wm.bounds.height())
    }

    /**
     * 系统默认壁纸放大系数
     */
    @SuppressLint("DiscouragedApi")
    @JvmStatic
    fun getSystemWallpaperScale(context: Context): Float {
        // getIdentifier returns 0 when the framework dimen is absent; that case and any exception
        // both fall through to 1.1.
        try {
            val resources = context.resources
            val scale = resources.getIdentifier("config_wallpaperMaxScale", "dimen", "android")
            if (scale != 0) {
                return resources.getFloat(scale)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "getSystemWallpaperScale error:${e.message}")
        }
        return 1.1f
    }

    /**
     * 通过壁纸判断顶部状态栏是否是暗色
     */
    @JvmStatic
    fun isStatusBarDark(context: Context, default: Boolean): Boolean {
        // Static wallpapers are fetched already scaled to the screen, the ATMOSPHERE component's
        // thumbnail is scaled here, and any other live wallpaper leaves bitmap null, so the
        // caller's default is returned.
        val screenSize: Point = getScreenSize(context)
        val wallpaperManager = WallpaperManager.getInstance(context)
        val wallpaperInfo: WallpaperInfo? = wallpaperManager.wallpaperInfo
        val drawable: Drawable?
        var bitmap: Bitmap?
        if (wallpaperInfo == null) { // 静态壁纸
            drawable = getCurrentWallpaper(context, Rect(0, 0, screenSize.x, screenSize.y))
            bitmap = drawable?.let {
                BitmapUtils.drawableToBitmap(it)
            }
        } else if (wallpaperInfo.component.flattenToString() == ATMOSPHERE_WALL_PACKAGE) {
            val thumbnail = loadLiveThumbnail(context, wallpaperInfo)
            // 动态壁纸
            bitmap = thumbnail?.let {
                BitmapUtils.drawableToBitmap(it)
            }
            // 最终图片进行缩放处理
            bitmap = bitmap?.let {
                scaleBitmapToFit(it, screenSize.x, screenSize.y)
            }
        } else {
            bitmap = null
        }
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            // 可见状态栏区域大小
            val statusBarHeight = SystemBarUtils.getStatusBarHeight(context) * getSystemWallpaperScale(context)
            val area = Rect(0, 0, bitmap.width, min(bitmap.height, statusBarHeight.toInt()))
            val brightness: Double = BitmapUtils.averageBrightness(bitmap, area)
            val dark: Boolean = brightness < 64
            Logger.debug(TAG, "statusBarArea brightness:$brightness")
            return dark
        } else {
            return default
        }
    }

    /**
     * 获取桌面预览图
     */
    private fun loadLiveThumbnail(context: Context, wallpaperInfo: WallpaperInfo): Drawable? {
        val thumbnail: Drawable?
        if (wallpaperInfo.component.flattenToString() == ATMOSPHERE_WALL_PACKAGE) {
            val result = runCatching {
                val descriptor = context.contentResolver.openFile(ATMOSPHERE_URI, "r", null)
                descriptor?.use {
                    val bitmap = BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor)
                    bitmap?.let { BitmapDrawable(context.resources, bitmap) }
                }
            }
            result.onFailure { e -> Logger.error(TAG, "loadLiveThumbnail error:$e") }
            thumbnail = result.getOrDefault(null)
        } else {
            // Any other live wallpaper uses its own thumbnail from the package manager, which may
            // be null.
            thumbnail = wallpaperInfo.loadThumbnail(context.packageManager)
        }
        return thumbnail
    }

    /**
     * [size]: 壁纸可见区域
     * [cropZoom]: 裁剪比例, 可能大于1
     */
    @JvmStatic
    fun loadWallpaperInfo(context: Context, size: Rect, cropZoom: Float): Pair<Drawable?, WallpaperInfo?> {
        // The WallpaperInfo half of the pair is set only for live wallpapers; static and built-in
        // results pair with null, and any failure gives (null, null).
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(context)
        val wallpaperInfo: WallpaperInfo? = wallpaperManager.wallpaperInfo
        val result = runCatching {
            if (wallpaperInfo != null) { // 动态壁纸
                val thumbnail = loadLiveThumbnail(context, wallpaperInfo)
                return@runCatching thumbnail to wallpaperInfo
            } else {    // 静态壁纸
                val wallpaperFd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
                if (wallpaperFd == null) { // 返回默认壁纸
                    val wallpaper = loadBuiltInWallpaper(wallpaperManager, size)
                    return@runCatching wallpaper to null
                }
                // Assigned inside the nested use blocks; use runs its block exactly once, so the
                // val is definitely set when read below.
                val bitmapDrawable: BitmapDrawable
                ParcelFileDescriptor.AutoCloseInputStream(wallpaperFd).use { stream ->
                    val options: BitmapFactory.Options =
                        BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    // With inJustDecodeBounds only the header is read, filling outWidth and
                    // outHeight without allocating pixels.
                    BitmapFactory.decodeStream(stream, null, options)
                    val cropRect = computeCropRect(
                        Point(options.outWidth, options.outHeight),
                        Point(size.width(), size.height())
                    )
                    zoomRectAroundCenter(cropRect, cropZoom) // 按裁剪比例缩放裁剪区域
                    options.inJustDecodeBounds = false
                    // The sample size is chosen for the zoomed crop's dimensions. Example:
                    // wallpaper 2000x1000, size 500x1000 and cropZoom 2 turn the crop (750, 0,
                    // 1250, 1000) into (875, 250, 1125, 750).
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options, cropRect.width(), cropRect.height())
                    // The bounds pass consumed the first stream, so a new descriptor is opened;
                    // decodeRegion then decodes only cropRect at the chosen sampling.
                    ParcelFileDescriptor.AutoCloseInputStream(wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM))
                        .use {
                            bitmapDrawable = BitmapDrawable(
                                context.resources,
                                BitmapRegionDecoder.newInstance(it)?.decodeRegion(cropRect, options)
                            )
                        }
                }
                bitmapDrawable to null
            }
        }
        result.onFailure { e -> Logger.error(TAG, "loadWallpaperInfo error:$e") }
        return result.getOrDefault(Pair(null, null))
    }

    /**
     * 是否为 Atmosphere 动态壁纸
     */
    fun isAtmosphereWallpaper(wallpaperInfo: WallpaperInfo): Boolean {
        // flattenToString yields "package/class", which is compared with the full constant.
        return wallpaperInfo.component.flattenToString() == ATMOSPHERE_WALL_PACKAGE
    }

    /**
     * A null WallpaperInfo means static; a RuntimeException or RemoteException from the query is
     * also treated as static.
     */
    fun isStaticWallpaper(context: Context): Boolean {
        try {
            return WallpaperManager.getInstance(context).wallpaperInfo == null
        } catch (e: RuntimeException) {
            // 获取失败时按静态壁纸处理
        } catch (e: RemoteException) {
            // 获取失败时按静态壁纸处理
        }

        return true
    }

    /**
     * Flattened component name that selects the content-provider thumbnail path and the status-bar
     * brightness check for live wallpapers.
     */
    private const val ATMOSPHERE_WALL_PACKAGE = "com.taltato.wallpaper/com.taltato.blurwallpaper.AtmosphereWallpaperService"
    /**
     * Content URI opened read-only by loadLiveThumbnail to get that component's image.
     */
    private val ATMOSPHERE_URI: Uri = Uri.parse("content://com.taltato.blurwallpaper.AtmosphereProvider/final")
}
