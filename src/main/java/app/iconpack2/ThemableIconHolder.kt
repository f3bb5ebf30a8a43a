/*
 * Wraps an app icon and optional bitmap and decides whether it gets a monochrome themed variant.
 * The icon type is 1 when the drawable yields a monochrome drawable, 2 when forced themed icons
 * are enabled, and null otherwise. applyTheme asks MonoIconFactory for bitmaps built from this
 * holder and, on success, stores a MonoThemedBitmap in the BitmapInfo.
 */
package app.iconpack2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.icon.getMonochromeDrawable
import app.icons.mono.MonoIconFactory
import app.launcher.DependencyHolder
import com.android.launcher3.icons.BitmapInfo
import com.android.launcher3.icons.mono.MonoThemedBitmap

open class ThemableIconHolder(private val context: Context, val appIcon: Drawable, val bitmap: Bitmap?) {
    val monoIcon = appIcon.getMonochromeDrawable()
    /**
     * This initializer runs before any subclass init block, so a subclass calling updateIconType
     * overrides it.
     */
    var iconType: Int? = when {
        monoIcon != null -> 1
        DependencyHolder.getInstance().isForceThemedIconsEnabled() -> 2
        else -> null
    }
        private set

    fun updateIconType(type: Int) {
        iconType = type
    }

    fun applyTheme(iconFactory: MonoIconFactory, bitmapInfo: BitmapInfo): Boolean {
        // A null or unknown type returns false and leaves bitmapInfo untouched.
        if (!isThemeable) return false
        return iconType?.let {
            var themeType = it
            val bitmaps = iconFactory.createMonoBitmaps(this)
            if (bitmaps == null) false
            else {
                // Flag 4 marks that a light variant is available
                if (bitmaps.light != null) themeType = themeType or 4
                // With type 2 and a light bitmap, themeType becomes 2 or 4, which is 6.
                bitmapInfo.setThemedBitmap(
                    MonoThemedBitmap(
                        bitmaps.normal,
                        bitmaps.light,
                        themeType,
                        iconFactory.base.whiteShadowLayer
                    )
                )
                true
            }
        } ?: false
    }

    private val isThemeable: Boolean
        get() = iconType in listOf(2, 1)
}
