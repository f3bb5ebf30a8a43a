/*
 * Creates and fills the rows shown when a widget list section has no content. Each new row
 * inflates nt_widget_work_apps_paused, whose root must be an NtWidgetsListContentEmptyView, and
 * binding hands the whole WidgetsListEmptyEntry to that view.
 */
package com.taltato.launcher.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.launcher3.R
import com.android.launcher3.recyclerview.ViewHolderBinder
import com.taltato.launcher.widgets.view.NtWidgetsListContentEmptyView

class ContentEmptyBinder constructor(private val layoutInflater: LayoutInflater) :
    ViewHolderBinder<WidgetsListEmptyEntry, ContentEmptyViewHolder> {

    override fun newViewHolder(parent: ViewGroup): ContentEmptyViewHolder {
        // Inflated without attaching, because the RecyclerView adds the row itself; the cast fails
        // if the layout root is another view type.
        return ContentEmptyViewHolder(
            layoutInflater.inflate(
                R.layout.nt_widget_work_apps_paused,
                parent,
                false
            ) as NtWidgetsListContentEmptyView
        )
    }

    override fun bindViewHolder(
        viewHolder: ContentEmptyViewHolder,
        data: WidgetsListEmptyEntry,
        pos: Int,
        payloads: List<Any>?
    ) {
        viewHolder.emptyView.setEmptyText(data)
    }

}
