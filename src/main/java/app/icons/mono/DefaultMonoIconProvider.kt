/*
 * Supplies the holder's monoIcon as the mono drawable and converts it to monochrome through
 * MonoIconUtils, choosing the path by drawable type.
 */
package app.icons.mono

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.VectorDrawable
import app.iconpack2.ThemableIconHolder
import com.android.launcher3.icons.BaseIconFactory

class DefaultMonoIconProvider(
    context: Context,
    monoInfo: ThemableIconHolder,
    baseIconFactory: BaseIconFactory
) : BaseMonoIconProvider(context, monoInfo, baseIconFactory) {
    override fun getMonoDrawable(): Drawable? = monoInfo.monoIcon

    override fun applyMonochrome(drawable: Drawable?): Drawable? {
        val mono = drawable ?: return null
        // Vector and inset drawables keep a drawable-based path, and any other type is rasterized
        // into a bitmap drawable. A null input returns null before either path.
        return if ((mono is VectorDrawable) or (mono is InsetDrawable)) {
            MonoIconUtils.createMonoDrawable(mono, baseIconFactory.mMonochromeGenerator)
        } else {
            MonoIconUtils.createMonoBitmapDrawable(
                context,
                mono,
                baseIconFactory.mMonochromeGenerator
            )
        }
    }
}
