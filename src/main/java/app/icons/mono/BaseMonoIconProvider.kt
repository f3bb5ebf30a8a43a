package app.icons.mono

import android.content.Context
import android.graphics.drawable.Drawable
import app.iconpack2.ThemableIconHolder
import com.android.launcher3.icons.BaseIconFactory

/**
 * Shared implementation for per-theme-type icon providers used by the factory.
 * Subclasses define how the mono drawable is obtained and how monochrome is applied.
 */
abstract class BaseMonoIconProvider(
    val context: Context,
    val monoInfo: ThemableIconHolder,
    val baseIconFactory: BaseIconFactory,
) {
    abstract fun getMonoDrawable(): Drawable?

    /**
     * By default the key is ignored and the plain mono drawable is returned. Subclasses override
     * this to pick a drawable per key.
     */
    open fun getDrawableForKey(key: String?): Drawable? = getMonoDrawable()

    /**
     * Apply monochrome processing, if needed.
     */
    abstract fun applyMonochrome(drawable: Drawable?): Drawable?
}
