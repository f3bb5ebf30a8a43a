/*
 * Loads a themed drawable through ResourcesCompat, returning null instead of throwing when the
 * resource id cannot be resolved.
 */
package app.ext

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

fun Resources.getDrawableOrNull(id:Int,theme:Resources.Theme?): Drawable? = runCatching {
    ResourcesCompat.getDrawable(this, id, theme)
}.getOrNull()
