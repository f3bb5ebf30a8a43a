/*
 * Tells DiffUtil how to compare widget list entries. Both the identity check and the contents
 * check use the entries' equals. An entry is therefore either unchanged or treated as removed and
 * reinserted, never updated in place.
 */
package ixnovan.recommend

import androidx.recyclerview.widget.DiffUtil
import com.android.launcher3.widget.model.WidgetsListBaseEntry

class WidgetDiffCallback : DiffUtil.ItemCallback<WidgetsListBaseEntry>() {
    override fun areItemsTheSame(
        oldItem: WidgetsListBaseEntry,
        newItem: WidgetsListBaseEntry
    ): Boolean {
        return itemsEqual(oldItem, newItem)
    }

    override fun areContentsTheSame(
        oldItem: WidgetsListBaseEntry,
        newItem: WidgetsListBaseEntry
    ): Boolean {
        return contentsEqual(oldItem, newItem)
    }

    fun contentsEqual(oldItem: WidgetsListBaseEntry, newItem: WidgetsListBaseEntry): Boolean {
        return oldItem == newItem
    }

    fun itemsEqual(oldItem: WidgetsListBaseEntry, newItem: WidgetsListBaseEntry): Boolean {
        return oldItem == newItem
    }
}
