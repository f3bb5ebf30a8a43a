/*
 * Builds mono icons from a ThemableIconHolder. createProvider picks a provider by iconType, and
 * that provider yields and monochromes a drawable, which is returned as is or reduced to
 * MonoIconBitmaps. createAdaptiveIcon places a mono drawable on a colored background.
 */
package app.icons.mono

import android.content.Context
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import app.icons.IconColors
import app.iconpack2.ThemableIconHolder
import com.android.launcher3.icons.BaseIconFactory

class MonoIconFactory(
    private val context: Context,
    private val scale: Float = 1f,
    val base: BaseIconFactory
) {
    companion object {
        /**
         * Inset fraction x/(1+2x) of the adaptive extra inset x; for example, x = 0.25 gives
         * 0.25/1.5 ≈ 0.167 of the bounds on each side.
         */
        private val EXTRA_INSET_FRACTION =
            (1.0f * AdaptiveIconDrawable.getExtraInsetFraction()) / (1 + 2 * AdaptiveIconDrawable.getExtraInsetFraction())
    }

    private fun toMonoBitmaps(drawable: Drawable?): MonoIconBitmaps? {
        if (drawable == null) return null
        // Checked before BitmapDrawable because MonoBitmapDrawable is a subclass, so its light
        // variant is kept instead of being reduced to the current bitmap.
        if (drawable is MonoBitmapDrawable) return drawable.mono
        if (drawable is BitmapDrawable) {
            return MonoIconBitmaps(normal = drawable.bitmap, null)
        }
        // Fallback: rasterize generic drawable to a single bitmap
        val size = base.createIconBitmap(drawable, scale, 1)
        return MonoIconBitmaps(size)
    }

    // Icon type 1 uses the default provider, type 2 the Nothing pipeline
    private fun createProvider(monoInfo: ThemableIconHolder): BaseMonoIconProvider? = when (monoInfo.iconType) {
        1 -> DefaultMonoIconProvider(context, monoInfo, base)
        2 -> MonoRenderPipeline(context, monoInfo, base)
        else -> null
    }

    fun createMonoBitmaps(monoInfo: ThemableIconHolder): MonoIconBitmaps? {
        val provider = createProvider(monoInfo)
        val source = provider?.getMonoDrawable()
        return toMonoBitmaps(provider?.applyMonochrome(source))
    }

    fun createDrawable(monoInfo: ThemableIconHolder, key: String? = null): Drawable? {
        val provider = createProvider(monoInfo)
        // A non-empty key tries getDrawableForKey first. A null result from it, or a null or empty
        // key, falls back to getMonoDrawable.
        val mono = key?.takeIf { it.isNotEmpty() }?.let { provider?.getDrawableForKey(it) } ?: provider?.getMonoDrawable()
        return provider?.applyMonochrome(mono)
    }

    fun createAdaptiveIcon(mono: Drawable, f: Float, key: String?): AdaptiveIconDrawable {
        val clippedMonoDrawable = InsetDrawable(BaseIconFactory.ClippedMonoDrawable(mono, f), EXTRA_INSET_FRACTION)
        val iconColors = IconColors.getIconColors(key, context)
        // Index 0 of the icon colors fills the background and index 1 tints the mono layer.
        mono.setTint(iconColors[1])
        return AdaptiveIconDrawable(ColorDrawable(iconColors[0]), clippedMonoDrawable)
    }
}
