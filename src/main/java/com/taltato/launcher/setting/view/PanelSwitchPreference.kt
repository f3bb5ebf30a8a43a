/*
 * A settings row that holds two panels, each made of an icon and a title, and treats them as a
 * two-way choice held in firstPanelSelected. Tapping either view of a panel selects that panel and
 * clears the other through each view's selected state. The selection listener is told only when a
 * tap changes the choice. setFirstPanelSelected and setFirstPanelBackground only store their value
 * if the row is not bound yet, and onBindViewHolder then applies it to the newly found views.
 */
package com.taltato.launcher.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.android.launcher3.R

class PanelSwitchPreference @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : Preference(context, attributeSet, defStyleAttr, defStyleRes) {

    private var firstPanelIcon: ImageView? = null
    private var secondPanelIcon: ImageView? = null
    private var firstPanelTitle: View? = null
    private var secondPanelTitle: TextView? = null
    /**
     * Background resource kept here so it can be put back on the icon each time the views are
     * bound again; null leaves the layout's own background.
     */
    private var firstPanelBg: Int? = null
    private var secondPanelBg: Int? = null
    private var listener: Consumer<Boolean>? = null
    /**
     * The first panel is selected by default until a caller or a tap changes it.
     */
    private var firstPanelSelected = true

    /**
     * One function reference is shared by all four views, so every tap goes through onPanelClick.
     */
    private val clickListener = ::onPanelClick

    // Selects the panel the clicked view belongs to and notifies the listener on change
    private fun onPanelClick(view: View) {
        // The old value is saved so a tap on the panel that is already selected neither redraws
        // nor notifies; view ids matched by neither branch leave the choice unchanged.
        val firstSelected = this.firstPanelSelected
        when (view.id) {
            R.id.first_panel_icon, R.id.first_panel_title -> {
                firstPanelSelected = true
            }
            R.id.second_panel_icon, R.id.second_panel_title -> {
                firstPanelSelected = false
            }
        }
        if (firstSelected != firstPanelSelected) {
            updateSelectedState()
            // The listener gets true when the first panel is now selected and false for the
            // second.
            listener?.accept(firstPanelSelected)
        }
    }

    /**
     * Views are looked up again on every bind because the holder can be reused; the stored
     * selection is then reapplied.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        bindViews(holder.itemView)
        updateSelectedState()
    }

    private fun bindViews(view: View) {
        // The bound layout is expected to contain all four ids, since these views are used with no
        // null check.
        firstPanelIcon = view.findViewById<ImageView>(R.id.first_panel_icon).apply {
            setOnClickListener(clickListener)
        }
        firstPanelTitle = view.findViewById<View>(R.id.first_panel_title).apply {
            setOnClickListener(clickListener)
        }
        secondPanelIcon = view.findViewById<ImageView>(R.id.second_panel_icon).apply {
            setOnClickListener(clickListener)
        }
        secondPanelTitle = view.findViewById<TextView>(R.id.second_panel_title).apply {
            setOnClickListener(clickListener)
            val genius = resources.getString(R.string.all_app_setting_display_style_genius)
            val beta = resources.getString(R.string.all_app_beta)
            // Beta tag
            text = "$genius ($beta)"
        }
        // The icon's content description copies the combined title, so accessibility reads the
        // same label, such as "genius (beta)" from the two strings.
        secondPanelIcon?.contentDescription = secondPanelTitle?.text
        this.firstPanelBg?.let {
            firstPanelIcon?.setBackgroundResource(it)
        }
        this.secondPanelBg?.let {
            secondPanelIcon?.setBackgroundResource(it)
        }
    }

    /**
     * The two panels always get opposite values, so exactly one panel shows as selected.
     */
    private fun updateSelectedState() {
        firstPanelIcon?.isSelected = firstPanelSelected
        firstPanelTitle?.isSelected = firstPanelSelected
        secondPanelIcon?.isSelected = !firstPanelSelected
        secondPanelTitle?.isSelected = !firstPanelSelected
    }

    fun setSelectionListener(l: Consumer<Boolean>?) {
        listener = l
    }

    /**
     * Applied at once if the row is bound, and stored so later binds apply it too.
     */
    fun setFirstPanelBackground(res: Int) {
        this.firstPanelBg = res
        firstPanelIcon?.setBackgroundResource(res)
    }

    /**
     * Unlike a tap, this never calls the listener and redraws even when the value is unchanged.
     */
    fun setFirstPanelSelected(selected: Boolean) {
        this.firstPanelSelected = selected
        updateSelectedState()
    }
}
