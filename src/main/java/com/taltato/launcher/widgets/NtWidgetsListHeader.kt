/*
 * A widget list header whose expand toggle is hidden as soon as inflation finishes.
 */
package com.taltato.launcher.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.android.launcher3.widget.picker.WidgetsListHeader

class NtWidgetsListHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    WidgetsListHeader(context, attrs, defStyleAttr) {
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Done in onFinishInflate, so the toggle is already hidden before the header is first
        // drawn.
        mExpandToggle.visibility = View.GONE
    }
}
