package app.iconpack

import app.launcher.DependencyHolder
import com.android.launcher3.model.data.ItemInfoWithIcon

/** How the launcher draws an item's icon in a given place. */
object IconColorHelper {

    /** FastBitmapDrawable's creation flag for a themed (monochrome) icon. */
    const val FLAG_THEMED = 1 shl 0

    /**
     * The creation flags of the item's icon drawable: themed while a themed icon style is picked,
     * as the icon itself shows on home. [scene] is where the icon is drawn (1: a popup's
     * highlighted copy of the long-pressed icon).
     */
    @JvmStatic
    fun getIconCreationFlags(info: ItemInfoWithIcon, scene: Int): Int =
        if (DependencyHolder.getInstance().isThemedIconEnabled()) FLAG_THEMED else 0
}
