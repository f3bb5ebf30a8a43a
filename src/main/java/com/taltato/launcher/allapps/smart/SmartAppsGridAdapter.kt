/*
 * Extends the all-apps grid adapter with two extra view types, a folder entrance and a
 * smart-folder tile. Both are backed by GroupAdapterItem, which holds a category and its apps.
 * onCreateViewHolder builds the custom views for these types and passes every other type to the
 * parent. onBindViewHolder takes the item at the same position in mApps.adapterItems and binds it
 * to the view. Rows are held at two cells whatever count is requested.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.launcher3.allapps.AllAppsGridAdapter
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.allapps.search.SearchAdapterProvider
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.hiddenapps.view.SmartEntranceIcon

class SmartAppsGridAdapter<T>(
    activityContext: T,
    inflater: LayoutInflater,
    apps: AlphabeticalAppsList<T>,
    adapterProvider: SearchAdapterProvider
) : AllAppsGridAdapter<T>(activityContext, inflater, apps, adapterProvider)
        where T : Context, T : ActivityContext {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAllAppsAdapter.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_FOLDER_ENTRANCE -> {
                val icon = SmartEntranceIcon.inflate((mActivityContext as ActivityContext), parent)
                BaseAllAppsAdapter.ViewHolder(icon)

            }
            VIEW_TYPE_SMART_FOLDER -> {
                val icon = SmartFolderIcon.createIcon((mActivityContext as ActivityContext), parent)
                BaseAllAppsAdapter.ViewHolder(icon)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseAllAppsAdapter.ViewHolder, pos: Int) {
        if (holder.itemViewType == VIEW_TYPE_SMART_FOLDER) {
            // This requires the item at pos for this view type to be a GroupAdapterItem, or the
            // cast throws ClassCastException.
            val smartFolderInfo: GroupAdapterItem = mApps.adapterItems[pos] as GroupAdapterItem
            (holder.itemView as SmartFolderIcon).bind(smartFolderInfo)
        } else if (holder.itemViewType == VIEW_TYPE_FOLDER_ENTRANCE) {
            val folderInfo = mApps.adapterItems[pos] as GroupAdapterItem
            (holder.itemView as SmartEntranceIcon).bind(folderInfo)
        } else {
            super.onBindViewHolder(holder, pos)
        }
    }

    override fun setAppsPerRow(appsPerRow: Int) {
        // The requested value is dropped and appCountPerRow is passed instead, which always
        // resolves to 2.
        super.setAppsPerRow(appCountPerRow)
    }

    override fun getAppCountPerRow(): Int {
        return 2
    }

    class GroupAdapterItem(viewType: Int) : AdapterItem(viewType) {

        var category = "others"

        val apps = mutableListOf<AppInfo>()

        /**
         * Two group items count as having the same content only when both app lists are empty, so
         * any non-empty group is rebound on every diff.
         */
        override fun isContentSame(item: AdapterItem): Boolean =
            item is GroupAdapterItem && apps.isEmpty() && item.apps.isEmpty()

        companion object {
            // The apps are copied into the item's own list, so later changes to appList do not
            // reach it.
            fun create(viewType: Int, category: String, appList: List<AppInfo>) =
                GroupAdapterItem(viewType).apply {
                    this.category = category
                    apps.clear()
                    apps.addAll(appList)
                }
        }
    }

    companion object {
        /**
         * onCreateViewHolder checks these values before it defers to the parent, so a parent view
         * type with the same value would be shadowed.
         */
        const val VIEW_TYPE_FOLDER_ENTRANCE = 65536
        const val VIEW_TYPE_SMART_FOLDER = 131072
    }
}
