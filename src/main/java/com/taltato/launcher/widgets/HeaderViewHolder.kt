/*
 * Holds an NtWidgetsListHeader row with its own type, so it can be filled without casts.
 */
package com.taltato.launcher.widgets

import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder constructor(
    val header: NtWidgetsListHeader
) : RecyclerView.ViewHolder(header)
