/*
 * Grid adapter for the smart all-apps view that fixes the column count at four and sizes each
 * newly created app icon from the device profile's smart folder spec.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.launcher3.allapps.AllAppsGridAdapter
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.allapps.search.SearchAdapterProvider
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.views.NTBubbleTextView

class SmartAllAppsGridAdapter<T>(
    activityContext: T,
    inflater: LayoutInflater,
    apps: AlphabeticalAppsList<T>,
    adapterProvider: SearchAdapterProvider
) : AllAppsGridAdapter<T>(
    activityContext, inflater, apps, adapterProvider
) where T : Context, T : ActivityContext {
    override fun getAppCountPerRow() = 4

    override fun setAppsPerRow(appsPerRow: Int) {
        // The requested count is ignored, because every call passes getAppCountPerRow() instead,
        // so the grid always stays at four columns.
        super.setAppsPerRow(appCountPerRow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAllAppsAdapter.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        val view = viewHolder.itemView
        // Only icon rows backed by NTBubbleTextView are resized. Other view types keep the size
        // the superclass gave them.
        if (viewType == VIEW_TYPE_ICON && view is NTBubbleTextView) {
            view.setIconSize(
                (mActivityContext as ActivityContext)
                    .deviceProfile.smartFolderSpec.iconSize
            )
        }
        return viewHolder
    }
}
