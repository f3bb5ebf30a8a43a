/*
 * Builds a monochrome launcher icon from monoInfo's app icon. In getDrawableForKey,
 * prepareMonoResult first splits out a foreground-only or copied drawable via extractForeground.
 * It then renders a full-size icon bitmap and a fixed-size sample from that drawable. generateMono
 * runs complexity detection on the sample and passes the icon bitmap and the complexity flag to
 * the factory's mMonochromeGenerator. If generation returns null after the foreground was split
 * out, the whole preparation runs again with transparency checking forced on. All bitmaps come
 * from BitmapPool, and the sample goes back to it once complexity is known.
 */
package app.icons.mono

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Trace
import app.iconcache.BitmapPool
import app.iconpack2.ThemableIconHolder
import app.icons.BitmapUtils
import app.icons.copyDrawable
import app.binder.Logger as MonoLog
import app.launcher.IconComplexityDetector
import com.android.launcher3.icons.BaseIconFactory

/**
 * MonoRenderPipeline - 给 Launcher 定制的 monochrome 图标生成流水线
 *
 * ## 流程
 *
 * ```
 * createIconBitmap
 *   ├─ Adaptive + 有背景位图且图标未被替换 → 直接复用背景位图
 *   ├─ Adaptive 其他情况 → 按系统 normalize
 *   └─ 非 Adaptive → 圆形裁剪
 *
 * prepareMonoResult
 *   ├─ Adaptive + 背景透明 → 直接复制原图
 *   ├─ Adaptive + 有 foreground → 只用 foreground 重新构建 Adaptive 图标
 *   └─ 其他（纯位图/矢量或 Adaptive 无 foreground）→ 直接复制原 icon
 *
 * generateMono
 *   └─ 复杂度检测 → mMonochromeGenerator.generate(isComplex)
 *
 * applyMonochrome
 *   └─ no-op
 * ```
 */
class MonoRenderPipeline(
    context: Context,
    monoInfo: ThemableIconHolder,
    baseIconFactory: BaseIconFactory,
) :
    BaseMonoIconProvider(context, monoInfo, baseIconFactory) {

    /**
     * Renders into a pooled square of the factory's iconBitmapSize. An adaptive icon reuses the
     * background bitmap only when one exists and icon == originalIcon; otherwise it is normalized.
     * Any other drawable is cut to a circle.
     */
    private fun createIconBitmap(
        originalIcon: Drawable,
        icon: Drawable,
        backgroundBitmap: Bitmap?
    ): Bitmap {
        val size = baseIconFactory.iconBitmapSize

        return if (icon is AdaptiveIconDrawable) {
            // 有背景位图且图标未被替换时，直接复用背景位图
            if (backgroundBitmap != null && originalIcon == icon) {
                BitmapUtils.drawBitmapInto(backgroundBitmap, BitmapPool.obtainSquare(size))
            } else {
                normalizedBitmap(icon, size)
            }
        } else {
            BitmapUtils.createCircleCutout(
                icon,
                size,
                BitmapPool.obtainSquare(size)
            )
        }
    }

    /**
     * Returns (abg, icon bitmap, sample bitmap) and reads monoInfo again on every call, so the
     * fallback in getDrawableForKey rebuilds everything instead of reusing the first attempt's
     * bitmaps. The sample is rendered from icon.copyDrawable(), not from icon itself.
     */
    private fun prepareMonoResult(checkTransparency: Boolean): Triple<Boolean, Bitmap, Bitmap> {
        val originalIcon = monoInfo.appIcon
        val originalBgBitmap = monoInfo.bitmap
        val (abg, icon) = extractForeground(originalIcon, checkTransparency)
        val drawable = icon.copyDrawable()
        val iconBitmap = createIconBitmap(originalIcon, icon, originalBgBitmap)
        val sampleBitmap = createSampleBitmap(drawable)
        return Triple(
            abg,
            iconBitmap,
            sampleBitmap
        )
    }

    /**
     * The sample is used only for complexity detection. It has a fixed size of 50, independent of
     * iconBitmapSize, and uses the same adaptive/circle split as createIconBitmap.
     */
    private fun createSampleBitmap(drawable: Drawable): Bitmap {
        val size = 50
        return if (drawable is AdaptiveIconDrawable) {
            normalizedBitmap(drawable, size)
        } else {
            BitmapUtils.createCircleCutout(
                drawable,
                size,
                BitmapPool.obtainSquare(size)
            )
        }
    }

    /**
     * The argument is the tag from getDrawableForKey, which is null only when both the key and the
     * generator's debugKey are null. In that case the generator's isProcessed flag decides instead
     * of the per-package setting.
     */
    private fun shouldCheckTransparency(packageName: String?): Boolean {
        return if (packageName == null) {
            baseIconFactory.mMonochromeGenerator.isProcessed
        } else MonoIconHelper.isEnabledFor(packageName)
    }

    /**
     * A null specSize falls back to iconBitmapSize; both callers here pass an explicit size.
     */
    private fun normalizedBitmap(dr: Drawable, specSize: Int?): Bitmap {
        val size = specSize ?: baseIconFactory.iconBitmapSize

        return baseIconFactory.createNormalizedBitmap(
            dr,
            BitmapPool.obtainSquare(size),
            size
        )
    }

    /**
     * abg is true only for an AdaptiveIconDrawable whose background MonoIconHelper does not report
     * as transparent and which has a foreground. That icon is rebuilt with a null background, so
     * only the foreground is rendered. Every other case returns a copy of the original with abg
     * false.
     */
    private fun extractForeground(
        original: Drawable,
        checkTransparency: Boolean
    ): Pair<Boolean, Drawable> {
        val abg: Boolean
        val icon = when (original) {
            is AdaptiveIconDrawable -> {
                if (MonoIconHelper.isBackgroundTransparent(original, checkTransparency)) {
                    abg = false
                    original.copyDrawable()
                } else if (original.foreground != null) {
                    abg = true
                    AdaptiveIconDrawable(
                        null,
                        original.foreground.copyDrawable()
                    )
                } else {
                    abg = false
                    original.copyDrawable()
                }
            }

            else -> {
                abg = false
                original.copyDrawable()
            }
        }
        return Pair(abg, icon)
    }

    /**
     * Order matters: complexity is detected on the sample, which is then recycled and must not be
     * touched again, and only after that is the full bitmap generated. The generator's nullable
     * result is returned as is.
     */
    private fun generateMono(
        iconBitmap: Bitmap, sampleBitmap: Bitmap
    ): MonoIconBitmaps? {
        val tag = baseIconFactory.mMonochromeGenerator.debugKey
        if (TraceUtils.isTraceEnabled()) {
            Trace.beginSection("isComplex")
        }
        val isComplex = IconComplexityDetector.detectComplexity(
            sampleBitmap, "$tag(Sample)"
        )
        if (TraceUtils.isTraceEnabled()) {
            Trace.endSection()
        }
        BitmapPool.recycle(sampleBitmap)
        if (TraceUtils.isTraceEnabled()) {
            Trace.beginSection("generateMonochrome")
        }
        val result = baseIconFactory.mMonochromeGenerator.generate(
            iconBitmap,
            isComplex
        )
        if (TraceUtils.isTraceEnabled()) {
            Trace.endSection()
        }
        return result
    }

    override fun getMonoDrawable(): Drawable? = getDrawableForKey(null)

    /**
     * The trace section opened here is closed in finally, so it ends on every path. Any Exception
     * during preparation or generation is logged and becomes a null drawable.
     */
    override fun getDrawableForKey(key: String?): Drawable? {
        if (TraceUtils.isTraceEnabled()) {
            Trace.beginSection("getDrawable")
        }
        val tag = key ?: baseIconFactory.mMonochromeGenerator.debugKey
        if (TraceUtils.isDebugEnabled()) {
            val payloadIcon = monoInfo.appIcon
            if (payloadIcon is AdaptiveIconDrawable) {
                val foreground = payloadIcon.foreground
                if (foreground != null) {
                    MonoLog.debug("$TAG-NothingMonoRender", "\nstart getDrawable for $tag, type is " + when (foreground) {
                        is BitmapDrawable -> "bitmap"
                        is VectorDrawable -> "vector"
                        else -> "other"
                    })
                }
            }
        }
        try {
            val monoResult = prepareMonoResult(shouldCheckTransparency(tag))
            val (abg, iconBitmap, sampleBitmap) = monoResult
            var bitmap = generateMono(iconBitmap, sampleBitmap)
            // The retry happens only when the first attempt used the foreground-only icon, and it
            // forces checkTransparency to true.
            if (bitmap == null && abg) {
                // 如果没有生成成功，就回退吧
                val p = prepareMonoResult(true)
                val (_, fallbackIcon, fallbackSample) = p
                bitmap = generateMono(fallbackIcon, fallbackSample)
            }
            return bitmap?.let {
                MonoBitmapDrawable(it, context.resources)
            }
        } catch (e: Exception) {
            MonoLog.error(
                "$TAG-NothingMonoRender",
                "getDrawable failed for $tag, exception is ${e.message}"
            )
            return null
        } finally {
            if (TraceUtils.isTraceEnabled()) {
                Trace.endSection()
            }
        }
    }

    /**
     * The drawable is returned unchanged.
     */
    override fun applyMonochrome(dr: Drawable?): Drawable? {
        return dr
    }

    companion object {
        private const val TAG = "MonoPipeline"
    }
}
