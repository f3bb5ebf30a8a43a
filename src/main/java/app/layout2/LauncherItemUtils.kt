/*
 * Recovers the stored originItemInfo as an ItemInfo, or null for any other type.
 */
package app.layout2

import app.iconpack2.ItemInfoForIconRequest
import com.android.launcher3.model.data.ItemInfo

fun ItemInfoForIconRequest.getItemInfo(): ItemInfo? {
    return this.originItemInfo as? ItemInfo
}
