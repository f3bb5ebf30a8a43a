/*
 * Tells a list diff that two icon pack entries are the same row when their ids match, and
 * unchanged only when the whole entries are equal.
 */
package app.iconpack

import androidx.recyclerview.widget.DiffUtil
import app.iconpack.IconPackEntry as DisplayedIconEntity

internal class IconEntryDiffCallback: DiffUtil.ItemCallback<DisplayedIconEntity>(){
    override fun areItemsTheSame(
        oldItem: DisplayedIconEntity,
        newItem: DisplayedIconEntity,
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: DisplayedIconEntity,
        newItem: DisplayedIconEntity,
    ): Boolean {
        return oldItem == newItem
    }
}
