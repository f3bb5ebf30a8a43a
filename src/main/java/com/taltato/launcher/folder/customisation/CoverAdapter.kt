/*
 * Builds one selectable entry for each key of getIconMap and draws it either as an emoji cell (the
 * "custom:emoji" key, view type 0) or as an image cell (every other key, view type 1). A click is
 * passed to onClick with a flag telling whether the emoji cell was hit, the entry's key and its
 * position. The emoji cell reads selectedValue only while binding, so a new value shows only after
 * that row is bound again. Image clicks rebind every row, so each row re-reads its selected state
 * from folderInfo.
 */
package com.taltato.launcher.folder.customisation

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.R
import com.android.launcher3.databinding.FolderCoverEmojiItemBinding
import com.android.launcher3.databinding.FolderCoverImageItemBinding
import com.android.launcher3.model.data.FolderInfo

import app.launcher.folder.getCustomDrawable
import app.launcher.folder.getIconLabel
import app.launcher.folder.getIconMap
import app.launcher.folder.isCustomCategory
import app.launcher.folder.parseIconKey

class CoverAdapter(info: FolderInfo, private val onClick: (Boolean, String, Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val folderInfo = info
    private val items = mutableListOf<CoverItem>()
    /**
     * Value the emoji cell displays; a cover value that isCustomCategory accepts is replaced by
     * the "custom:emoji" key. Being a public var, it can be changed from outside between binds.
     */
    var selectedValue = info.coverValue.let { if (isCustomCategory(it)) "custom:emoji" else it }

    /**
     * Position of the entry whose key equals the folder's cover value, or 0 when no key matches;
     * -1 when the folder is not a cover type.
     */
    val selectedIndex: Int
        get() =
            if (folderInfo.isCoverType) items.find { it.value == folderInfo.coverValue }?.pos ?: 0
            else -1

    init {
        // The map's key order fixes each entry's position. Items are added only here, so the list
        // never changes after construction.
        getIconMap().keys
            .forEachIndexed { pos, it ->
                val matchedEmoji = it == "custom:emoji"
                // The emoji entry uses view type 0, every other cover view type 1
                items.add(CoverItem(it, if (matchedEmoji) 0 else 1, pos))
            }
        // Stable ids are just positions (see getItemId), which holds because the item list is
        // fixed once init has run.
        setHasStableIds(true)
    }

    fun bindItem(holder: CoverViewHolder, position: Int) {
        holder.bind(items[position], folderInfo)
        // The listener keeps the position captured at bind time, which stays valid because entries
        // never move.
        holder.itemView.setOnClickListener { onItemClicked(holder, position, it) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CoverViewHolder {
        return when (viewType) {
            0 -> {
                val binding =
                    FolderCoverEmojiItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                EmojiViewHolder(binding)
            }

            else -> {
                val binding =
                    FolderCoverImageItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                ImageViewHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as CoverViewHolder, position)
    }

    private fun onItemClicked(holder: CoverViewHolder, position: Int, view: View) {
        when (holder) {
            is EmojiViewHolder -> {
                // Nothing is rebound here, so the emoji cell keeps its old content until it is
                // bound again.
                onClick.invoke(true, items[position].value, position)
            }
            else -> {
                onClick.invoke(false, items[position].value, position)
                // Rebinds all rows so each one rechecks matches against folderInfo and updates its
                // selected state.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Declared inner because bind reads the adapter's selectedValue.
     */
    inner class EmojiViewHolder(private val binding: FolderCoverEmojiItemBinding) :
        CoverViewHolder(binding.root) {

        private val itemSize =
            itemView.resources.getDimensionPixelOffset(R.dimen.cover_item_size)

        override fun bind(coverItem: CoverItem, info: FolderInfo) {
            binding.icon.let {
                when {
                    isCustomCategory(selectedValue) -> {
                        val drawable = getCustomDrawable(selectedValue, it.context)
                        if (drawable != null) {
                            // Centres the drawable vertically in the cell: with itemSize 96 and
                            // intrinsic height 64, padding is 16 and the bounds run from 16 to 80.
                            val padding = (itemSize - drawable.intrinsicHeight) / 2
                            drawable.setBounds(
                                Rect(
                                    0,
                                    padding,
                                    drawable.intrinsicWidth,
                                    drawable.intrinsicHeight + padding
                                )
                            )
                            // setCompoundDrawables draws with the bounds set above. Clearing the
                            // text leaves only the drawable visible.
                            it.setCompoundDrawables(null, drawable, null, null)
                            it.text = null
                        }
                        // The tips view is hidden even when no drawable was found.
                        binding.emojiTips.isVisible = false
                    }

                    else -> {
                        // Shows the second part of the parsed key as text and drops any drawable
                        // left over from an earlier custom bind.
                        it.text = parseIconKey(selectedValue).second
                        it.setCompoundDrawables(null, null, null, null)
                        binding.emojiTips.isVisible = true
                    }
                }
            }
            // Lets the tips drawable flip in right-to-left layouts.
            binding.emojiTips.drawable.isAutoMirrored = true
            binding.root.isSelected = coverItem.matches(info)
        }
    }

    class ImageViewHolder(private val binding: FolderCoverImageItemBinding) :
        CoverViewHolder(binding.root) {
        override fun bind(coverItem: CoverItem, info: FolderInfo) {
            binding.icon.let {
                val drawable = getCustomDrawable(coverItem.value, it.context)
                if (drawable != null) it.setImageDrawable(drawable)
                it.contentDescription = getIconLabel(it.context, coverItem.value)
                it.isSelected = coverItem.matches(info)
            }
        }
    }

    abstract class CoverViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        abstract fun bind(coverItem: CoverItem, info: FolderInfo)
    }
}
