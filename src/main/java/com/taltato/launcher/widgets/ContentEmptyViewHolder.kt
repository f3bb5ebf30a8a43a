/*
 * Holds the empty-content view with its own type, so the binder reaches it without casting
 * itemView.
 */
package com.taltato.launcher.widgets

import androidx.recyclerview.widget.RecyclerView
import com.taltato.launcher.widgets.view.NtWidgetsListContentEmptyView

class ContentEmptyViewHolder constructor(
    val emptyView: NtWidgetsListContentEmptyView
) : RecyclerView.ViewHolder(emptyView)
