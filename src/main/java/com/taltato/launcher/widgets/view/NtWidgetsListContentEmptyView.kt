/*
 * Shows the empty-state message of the widget list. The text view is looked up once inflation
 * finishes, and setEmptyText writes the entry's section key into it.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.android.launcher3.R
import com.taltato.launcher.widgets.WidgetsListEmptyEntry

class NtWidgetsListContentEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle){
    private var emptyText : TextView? = null
    override fun onFinishInflate() {
        super.onFinishInflate()
        emptyText = findViewById(R.id.no_widgets_content_text)
    }

    fun setEmptyText(data: WidgetsListEmptyEntry){
        // Before onFinishInflate runs, emptyText is null and this call does nothing.
        emptyText?.text = data.sectionKey
    }
}
