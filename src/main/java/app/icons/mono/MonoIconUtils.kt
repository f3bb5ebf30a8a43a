/*
 * Two ways to normalize a mono drawable against a MonoIconGenerator's icon size. One rasterizes,
 * crops to the visible pixels and rescales into an alpha-only bitmap. The other rescales a
 * drawable only when its measured scale is unusual.
 */
package app.icons.mono

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.icons.BitmapUtils
import app.icons.MonoUtil
import app.launcher.MonoIconGenerator
import com.android.launcher3.icons.BaseIconFactory

object MonoIconUtils {
    fun createMonoBitmapDrawable(
        context: Context,
        mono: Drawable,
        generator: MonoIconGenerator
    ): Drawable {
        // A negative extra inset fraction is passed to ClippedMonoDrawable, and ALPHA_8 keeps only
        // coverage, not color.
        val bitmap: Bitmap = BitmapUtils.drawDrawableToBitmap(
            BaseIconFactory.ClippedMonoDrawable(
                mono, -AdaptiveIconDrawable.getExtraInsetFraction()
            ),
            generator.iconSize,
            scaleFactor = 1.0f,
            config = Bitmap.Config.ALPHA_8
        )
        val size = bitmap.width
        // A square size-by-size grid, sized from the bitmap width and filled with alpha values, is
        // used to find the crop bounds.
        val pixels = Array(size) {
            IntArray(
                size
            )
        }
        MonoUtil.fillAlphaArray(bitmap, size, pixels)
        val cropped: Bitmap =
            MonoUtil.cropToAlphaBounds(bitmap, pixels)
        val scaled: Bitmap = BitmapUtils.createScaledIcon(
            cropped,
            generator.iconSize,
            0.3888889f,
            generator.scale,
            Bitmap.Config.ALPHA_8
        )
        return BitmapDrawable(context.resources, scaled)
    }

    /**
     * Rescales the mono drawable when its measured scale is unusual, otherwise returns it unchanged.
     */
    fun createMonoDrawable(
        mono: Drawable,
        generator: MonoIconGenerator
    ): Drawable? {
        val corrected = MonoUtil.correctOpticalInsets(mono)
        val scale = MonoUtil.computeMonoScale(corrected)
        // The target factor is divided by the measured scale; for example, a scale of 0.5 gives
        // 0.3888889 / 0.5 ≈ 0.778. The unscaled path returns the original mono, not the
        // inset-corrected copy.
        return if (MonoUtil.isUnusualScale(scale)) {
            BitmapUtils.toScaledDrawable(
                corrected,
                generator.iconSize,
                0.3888889f / scale,
                generator.scale,
                Bitmap.Config.ALPHA_8
            )
        } else mono
    }
}
