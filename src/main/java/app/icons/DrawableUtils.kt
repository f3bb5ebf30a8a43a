package app.icons

import android.graphics.drawable.Drawable

/*
 * Returns a new drawable from this drawable's constant state,
 * or this drawable itself when no copy can be made.
 */
fun Drawable.copyDrawable(): Drawable = this.constantState?.newDrawable() ?: this
