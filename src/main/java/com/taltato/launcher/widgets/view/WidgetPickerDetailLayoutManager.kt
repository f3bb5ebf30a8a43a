/*
 * Linear layout manager that keeps one extra view-width of items laid out before the start.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WidgetPickerDetailLayoutManager(ctx: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(ctx, orientation, reverseLayout){

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)

        // Index 0 is the start-side extra space. It replaces the value from super, while index 1
        // keeps the value super computed.
        extraLayoutSpace[0] = width
    }
}
