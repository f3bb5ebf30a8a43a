/*
 * Turns one IconPackEntry into values ready for display. The icon and background drawables are
 * resolved against the context once, at construction. The padding comes from one of two dimension
 * resources, chosen by whether the entry is an image item.
 */
package ui.iconpack

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.iconpack.IconPackEntry
import com.android.launcher3.R

class IconPackItemViewModel(
    private val context: Context,
    displayedIconEntity: IconPackEntry
) {
    val iconDrawable: Drawable = displayedIconEntity.icon.toDrawable()
    val backgroundDrawable: Drawable? = context.getDrawable(displayedIconEntity.backgroundRes)
    val title: String = displayedIconEntity.title
    private val selected: Boolean = displayedIconEntity.selected
    val padding: Int = if (displayedIconEntity.isImageItem) getImagePadding() else getSingleItemPadding()

    /**
     * A resource id is loaded through the context, and a Bitmap is wrapped using the context's
     * resources. Any other icon type throws, so constructing the view model fails for such an
     * entry.
     */
    private fun Any.toDrawable(): Drawable = when (this) {
        is Int -> context.getDrawable(this)!!
        is Bitmap -> BitmapDrawable(context.resources, this)
        else -> throw RuntimeException("convertToDrawable: Cast exception, please check your $this")
    }

    private fun getSingleItemPadding(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.single_icon_pack_add_item_padding)
    }

    private fun getImagePadding(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.icon_pack_list_view_item_image_padding)
    }
}
