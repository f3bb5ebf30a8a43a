/*
 * BgDataModel helpers that relate workspace items to folder-type collections. getCollectionInfos
 * builds an id-keyed map of the collections. getNonWidgetItems then uses that map to pair each
 * matching non-widget item with the app contents of the collection sharing its id.
 */
package app.layout2

import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelUtils
import com.android.launcher3.model.data.CollectionInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.util.IntSparseArrayMap
import java.util.ArrayList
import java.util.HashMap

fun BgDataModel.getCollectionInfos(): IntSparseArrayMap<CollectionInfo> {
    val collectionInfos = IntSparseArrayMap<CollectionInfo>()
    val allItems = ArrayList<com.android.launcher3.model.data.ItemInfo>()
    // Only ITEM_TYPE_FOLDER entries are gathered. The isFolderOrShortcut check below narrows them
    // further before the cast to CollectionInfo.
    this.itemsIdMap.forEach { item ->
        if (item.itemType == Favorites.ITEM_TYPE_FOLDER)
            allItems.add(item)
    }
    for (info in allItems) {
        if (info.isFolderOrShortcut()) {
            collectionInfos.put(info.id, info as CollectionInfo)
        }
    }
    return collectionInfos
}

fun BgDataModel.getNonWidgetItems(): HashMap<com.android.launcher3.model.data.ItemInfo,
        List<com.android.launcher3.model.data.WorkspaceItemInfo>> {
    // Both widget kinds are excluded, regular widgets and card widgets alike.
    val allItems = itemsIdMap.filterTo(ArrayList()) {
        !ModelUtils.WIDGET_FILTER.test(it) && !ModelUtils.CARD_WIDGET_FILTER.test(it)
    }

    // An item qualifies when its id is a collection key but the item itself fails
    // isFolderOrShortcut.
    val fullCollectionsContent = allItems.filterTo(ArrayList()) { isUnlinkedCollectionItem(it) }

    return fullCollectionsContent.fold(HashMap()) { acc, info -> addCollectionContents(acc, info) }
}

private fun BgDataModel.isUnlinkedCollectionItem(info: com.android.launcher3.model.data.ItemInfo) =
    getCollectionInfos().containsKey(info.id) && !info.isFolderOrShortcut()

fun BgDataModel.addCollectionContents(
    map: HashMap<com.android.launcher3.model.data.ItemInfo,
            List<com.android.launcher3.model.data.WorkspaceItemInfo>>,
    info: com.android.launcher3.model.data.ItemInfo) =
    info.let {
        map.put(
            info, getCollectionInfos().get(info.id)?.appContents ?: return@let map
        )
        map
    }
