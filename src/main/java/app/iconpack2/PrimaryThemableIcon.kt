package app.iconpack2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Themable icon holder whose init sets the icon type to 1, replacing the base choice.
 */
class PrimaryThemableIcon(context: Context, appIcon: Drawable, bitmap: Bitmap?) :
    ThemableIconHolder(context, appIcon, bitmap) {
    init {
        updateIconType(1)
    }
}
