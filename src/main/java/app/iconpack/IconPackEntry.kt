package app.iconpack

import android.content.Context
import androidx.annotation.DrawableRes
import app.iconpack2.IconPackEntity
import app.iconprovider.IconPackProvider
import app.launcher.DependencyHolder
import com.android.launcher3.R

/**
 * One entry of the icon pack list: [key] is the pack's id (a preset id or the pack app's package),
 * [icon] a drawable resource id or a Bitmap. Entries are equal when they show the same thing.
 */
class IconPackEntry(
    val key: String,
    val icon: Any,
    @DrawableRes val backgroundRes: Int,
    val title: String,
    val type: IconPackEntryType,
    selected: Boolean
) {
    private var picked = selected

    val selected: Boolean get() = picked

    val id: String get() = "$type/$key"

    /** Packs show their picture; the add-more entry a small sign. */
    val isImageItem: Boolean get() = type != IconPackEntryType.ADD_MORE

    fun isSelected(): Boolean = picked

    fun setSelected(selected: Boolean) {
        picked = selected
    }

    /** Presets and pack apps can be picked; the add-more entry leads to the store. */
    fun isInstalled(): Boolean = type != IconPackEntryType.ADD_MORE

    fun getPackageName(): String = key

    override fun equals(other: Any?): Boolean =
        other is IconPackEntry && key == other.key && type == other.type && title == other.title &&
            backgroundRes == other.backgroundRes && picked == other.picked

    override fun hashCode(): Int = 31 * key.hashCode() + type.hashCode()

    companion object {
        /** The entry of a preset style; null when the preset is not among the loaded packs. */
        fun fromIconPack(context: Context, packId: String, pack: IconPackEntity?): IconPackEntry? {
            if (pack == null) return null
            return IconPackEntry(
                key = packId,
                icon = IconPackProvider.getPresetIcon(packId),
                backgroundRes = R.drawable.icon_pack_item_bg,
                title = context.getString(IconPackProvider.getPresetTitle(packId)),
                type = IconPackEntryType.PRESET,
                selected = DependencyHolder.getInstance().pickedIconPackId == packId
            )
        }
    }
}
