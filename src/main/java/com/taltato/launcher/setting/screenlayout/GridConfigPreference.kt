/*
 * A preference whose row shows one square TextView for each supported grid column count. The
 * TextViews are rebuilt on every bind and highlighted when their count equals selectedColumns.
 * Tapping a different option updates the count, the summary and the highlights, then notifies the
 * listener. setColumnCount should run before the row is bound so the initial highlight is right.
 * The preference's own row click is suppressed.
 */
package com.taltato.launcher.setting.screenlayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.android.launcher3.R
import com.taltato.launcher.ossupport.utils.NTFontUtils
import app.layoutconfig.GridNameParser

class GridConfigPreference : Preference {
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)
    /**
     * This is null until setOnColumnChangedListener is called; taps before then still update the
     * UI but are not reported.
     */
    private var listener: ((Int) -> Unit)? = null

    /**
     * The count defaults to 4 until setColumnCount replaces it.
     */
    private var selectedColumns: Int = 4

    private fun populateColumns(container: View) {
        // The bound layout's grid_column_container must be a LinearLayout, or an
        // IllegalArgumentException is thrown.
        require(container is LinearLayout) { "Container should be a LinearLayout" }

        val existingChildren = container.childCount
        // Bound views can be reused, so old options are cleared first; without this, each rebind
        // would append a duplicate set.
        if (existingChildren > 0) {
            container.removeAllViews()
        }

        val gap = context.resources.getDimensionPixelSize(R.dimen.grid_column_option_gap)
        GridNameParser.getSupportedGrids()
            .forEachIndexed { index, column ->
                val textView = createColumnOption(column)
                container.addView(textView)
                val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
                // Gaps go only between options: with three options the second and third get a
                // start margin, giving two gaps.
                if (index != 0) {
                    layoutParams.marginStart = gap
                }
                textView.setOnClickListener { onColumnClicked(container, it) }
            }
    }

    private fun onColumnClicked(
        container: View,
        view: View
    ) {
        // The tag holds the column count set in createColumnOption.
        val columns = view.tag as Int
        // Tapping the already selected option does nothing and fires no callback.
        if (selectedColumns != columns) {
            // This must run before updateSelection, which reads selectedColumns.
            setColumnCount(columns)
            updateSelection(container as LinearLayout)
            listener?.invoke(selectedColumns)
        }
    }

    private fun createColumnOption(column: Int): TextView {
        return TextView(context).apply {
            tag = column
            text = column.toString()

            val textSize = resources.getDimension(R.dimen.grid_column_option_text_size)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(ContextCompat.getColorStateList(context, R.color.grid_config_option_text_color))
            typeface = NTFontUtils.getNdotExpectTextTypeface()
            // The extra top padding applies only when the font supports the current language; the
            // other paddings are kept.
            if (NTFontUtils.isNdotFontSupportLanguage()) {
                includeFontPadding = false
                val paddingTop = resources.getDimensionPixelSize(R.dimen.grid_column_option_text_padding_top)
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }
            setBackgroundResource(R.drawable.bg_grid_config_option)
            // isSelected drives the state-dependent text color and background.
            isSelected = column == selectedColumns
            gravity = Gravity.CENTER

            textAlignment = View.TEXT_ALIGNMENT_CENTER

            val optionSize = resources.getDimensionPixelSize(R.dimen.grid_column_option_size)
            layoutParams = LinearLayout.LayoutParams(
                optionSize, optionSize
            )
        }
    }

    /**
     * Refreshes the highlight on the existing options without rebuilding them.
     */
    private fun updateSelection(container: LinearLayout) {
        container.run {
            (0 until childCount).forEach { index ->
                (getChildAt(index)).apply {
                    val columns = tag as Int
                    isSelected = selectedColumns == columns
                }
            }
        }
    }

    fun setOnColumnChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setColumnCount(columns: Int) {
        selectedColumns = columns
        summary = context.getString(R.string.home_cus_layout_grid_label, columns)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val container = holder.itemView.findViewById<View>(R.id.grid_column_container)
        // The !! throws if the row layout has no grid_column_container.
        populateColumns(container!!)
        ViewCompat.setBackground(holder.itemView, null)
    }

    /**
     * Left empty, so only the column options respond to taps.
     */
    override fun performClick() {
        // Disable click
    }
}
