/*
 * A settings row with a delete button that passes this preference's key to a dismiss listener when
 * tapped. Hiding the row is left to the caller through setTipsVisible.
 */
package com.taltato.launcher.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.util.Consumer
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.android.launcher3.R

class PinTipsPreference @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : Preference(context, attributeSet, defStyleAttr, defStyleRes) {

    private var deleteBtn: ImageView? = null
    private lateinit var itemView: View
    private var listener: Consumer<String>? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        itemView = holder.itemView
        // The safe call means a layout without the button simply gets no delete handler.
        deleteBtn = itemView.findViewById<ImageView>(R.id.btn_all_apps_guide_delete)?.apply {
            setOnClickListener(::onDeleteClick)
        }
    }

    private fun onDeleteClick(view: View) {
        // Sends the preference key, which is null if none was set, so the listener can tell which
        // tip was dismissed.
        listener?.accept(key)
    }

    fun setDismissListener(listener: Consumer<String>?) {
        this.listener = listener
    }

    fun setTipsVisible(visible: Boolean) {
        // Assigns only when the value differs, so repeated calls with the same value change
        // nothing.
        if (isVisible != visible) {
            isVisible = visible
        }
    }
}
