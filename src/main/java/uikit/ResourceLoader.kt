/*
 * Loads color state lists, drawables and icons by resource id. Each lookup is wrapped in
 * runCatching, so any exception, such as one from a missing id, comes back as null.
 */
package uikit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import androidx.core.content.res.ResourcesCompat

/**
 * Loads resources from the application, returning them in a way that is suitable for other operations.
 */
abstract class ResourceLoader {
    companion object {
        fun loadColorStateList(context: Context, colorId: Int): ColorStateList? {
            // A null theme means colors that refer to theme attributes are not resolved against
            // any theme.
            return runCatching { context.resources.getColorStateList(colorId, null) }.getOrNull()
        }

        fun loadDrawable(context: Context, id: Int): Drawable? {
            return runCatching {
                ResourcesCompat.getDrawable(
                    context.resources,
                    id,
                    null
                )
            }.getOrNull()
        }

        fun loadIcon(context: Context, id: Int): Icon? {
            return runCatching { Icon.createWithResource(context, id) }.getOrNull()
        }
    }
}
