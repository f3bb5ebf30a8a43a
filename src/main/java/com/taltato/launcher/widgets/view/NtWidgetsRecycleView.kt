/*
 * Fast-scroll recycler view for the widget lists with scrollbar updates turned off.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.util.AttributeSet
import com.android.launcher3.FastScrollRecyclerView

class NtWidgetsRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FastScrollRecyclerView(context, attrs, defStyle) {



    /**
     * Do nothing
     */
    override fun onUpdateScrollbar(dy: Int) {}

    override fun scrollToPositionAtProgress(touchFraction: Float): CharSequence? {
        // Every touch fraction yields an empty section name and no scroll.
        return ""
    }
}
