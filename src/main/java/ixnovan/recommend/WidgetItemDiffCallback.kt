/*
 * Tells DiffUtil that two WidgetItems are the same entry when equals holds, and that they have the
 * same contents only when they are the same instance.
 */
package ixnovan.recommend

import androidx.recyclerview.widget.DiffUtil
import com.android.launcher3.model.WidgetItem

class WidgetItemDiffCallback : DiffUtil.ItemCallback<WidgetItem>() {

    override fun areItemsTheSame(
        oldItem: WidgetItem,
        newItem: WidgetItem
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: WidgetItem,
        newItem: WidgetItem
    ): Boolean {
        return oldItem === newItem
    }
}
