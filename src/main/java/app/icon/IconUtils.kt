/*
 * Extension helpers for icon drawables: one reads the monochrome layer of an adaptive icon, the
 * other tests for a themed icon.
 */
package app.icon

import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import com.android.launcher3.icons.mono.ThemedIconDrawable

fun Drawable.getMonochromeDrawable(): Drawable? {
    val adaptiveIconDrawable = this as? AdaptiveIconDrawable
    // Gives null for any drawable that is not an AdaptiveIconDrawable.
    return adaptiveIconDrawable?.monochrome
}

fun Drawable.isThemedIcon(): Boolean {
    return this is ThemedIconDrawable
}
