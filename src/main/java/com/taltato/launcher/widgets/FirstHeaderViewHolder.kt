/*
 * Holds the first header view with its own type, for FirstHeaderBinder to fill.
 */
package com.taltato.launcher.widgets

import androidx.recyclerview.widget.RecyclerView

class FirstHeaderViewHolder constructor(
    val firstHeader: NtWidgetsListFirstHeader
) : RecyclerView.ViewHolder(firstHeader)
