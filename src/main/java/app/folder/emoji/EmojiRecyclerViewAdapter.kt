/*
 * Binds a flat list of title and emoji items to a grid, inflating a different layout per item type
 * and tracking which emoji is selected. Selection lives in two places: the shared
 * SelectedEmojiInfo, whose emojiValue decides the highlight while binding, and the selected and
 * previous positions, which decide which rows to refresh. A click updates both, then passes the
 * key built from category and value to the registered listener. Each bound view carries its
 * category name as its tag, which EmojiScrollTracker reads back while scrolling.
 */
package app.folder.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.folder.buildKey
import com.android.launcher3.R

/**
 * Adapter to provide emoji items to an emoji grid.
 *
 * [selectedEmojiInfo] is an in-out parameter. It will be modified by this adapter as needed.
 */
class EmojiRecyclerViewAdapter(
    private val unicodeList: List<EmojiRecyclerViewItem>,
    private val context: Context,
    private val selectedEmojiInfo: SelectedEmojiInfo,
) : RecyclerView.Adapter<EmojiRecyclerViewAdapter.EmojiRecyclerViewItemHolder>() {
    /**
     * Both lookups are nullable because a holder comes from either the title or the grid layout;
     * binding does nothing when the view it needs is absent.
     */
    class EmojiRecyclerViewItemHolder(inflatedView: View) : RecyclerView.ViewHolder(inflatedView) {
        val emojiView: TextView? = inflatedView.findViewById(R.id.emoji_grid_item)
        val titleView: TextView? = inflatedView.findViewById(R.id.emoji_recyclerview_item_title)
    }

    /**
     * Both start at -1, meaning no row is known yet; previousSelectedPosition is also set when a
     * bound emoji matches the saved selection, so the first click can refresh that row.
     */
    private var selectedPosition = -1
    private var previousSelectedPosition = -1
    private var onEmojiClickListener: ((String) -> Unit)? = null

    private fun getItem(position: Int) = unicodeList[position]

    /**
     * [holder] is a viewHolder of emoji item.
     * [position] is the same as adapter position, numbered from the top of the list.
     */
    private fun bindEmojiItem(
        holder: EmojiRecyclerViewItemHolder,
        position: Int
    ) {
        holder.emojiView?.let { emojiView ->
            val emojiRecyclerViewItem = getItem(position)
            emojiView.tag = emojiRecyclerViewItem.categoryName
            emojiView.text = emojiRecyclerViewItem.value
            // The highlight follows selectedEmojiInfo.emojiValue rather than selectedPosition, so
            // when a row is rebound after a click, the old row loses its highlight because the
            // value has changed.
            if (emojiRecyclerViewItem.matches(selectedEmojiInfo.emojiValue)) {
                emojiView.isSelected = true
                previousSelectedPosition = position
            } else {
                emojiView.isSelected = false
            }
            // The listener captures the position at bind time.
            emojiView.setOnClickListener { view: View ->
                onEmojiClicked(holder, position, emojiRecyclerViewItem, view)
            }
        }
    }

    /**
     * Handle human clicking action and set the view with corresponding state. #selectedEmojiInfo is
     * updated by this emoji item info.
     */
    private fun onEmojiClicked(
        holder: EmojiRecyclerViewItemHolder,
        position: Int,
        emojiRecyclerViewItem: EmojiRecyclerViewItem,
        view: View
    ) {
        // Highlights at once; the refresh requested by updateSelectedPosition runs on a later
        // layout pass, after emojiValue below already holds the new key, so the rebound rows show
        // the new selection.
        holder.emojiView?.isSelected = true
        updateSelectedPosition(position)
        val key = buildKey(emojiRecyclerViewItem.categoryName, emojiRecyclerViewItem.value)
        selectedEmojiInfo.emojiValue = key
        selectedEmojiInfo.position = position
        selectedEmojiInfo.categoryName = emojiRecyclerViewItem.categoryName
        onEmojiClickListener?.invoke(key)
    }

    /**
     * Notifies both the previous and the new selected item when the selection changes.
     */
    private fun updateSelectedPosition(position: Int) {
        selectedPosition = position
        // Clicking the row already selected notifies nothing; otherwise, e.g. previous 5 and new
        // 9, both rows rebind and 9 becomes the previous position for the next click.
        if (selectedPosition != previousSelectedPosition) {
            notifyItemChanged(previousSelectedPosition)
            notifyItemChanged(selectedPosition)
            previousSelectedPosition = selectedPosition
        }
    }

    private fun bindTitleItem(
        holder: EmojiRecyclerViewItemHolder,
        position: Int
    ) {
        // The cast requires a GridLayoutManager. Only the title at position 0 gets no top margin;
        // every later title is spaced from the group above it.
        holder.titleView?.let { titleView: TextView ->
            val layoutParams = titleView.layoutParams as GridLayoutManager.LayoutParams
            // Add space between group of emoji items.
            if (position == 0) { // First group of emoji
                layoutParams.topMargin = 0
            } else {
                layoutParams.topMargin = context.resources.getDimensionPixelOffset(
                    R.dimen.folder_cust_emoji_recyclerview_item_view_title_margin
                )
            }
            // Reassigning the params is what applies the changed margin to the view.
            titleView.layoutParams = layoutParams

            // Title items carry the category name as their value; the listed names map to
            // localized strings, and any other name falls back to the flags title.
            titleView.text =
                when (getItem(position).value) {
                    "SymbolsCategory" -> context.getString(R.string.folder_emoji_symbols)
                    "ActivitiesAndEventsCategory" -> context.getString(R.string.folder_emoji_activities_and_events)
                    "ObjectsCategory" -> context.getString(R.string.folder_emoji_objects)
                    "peopleCategory" -> context.getString(R.string.folder_emoji_people)
                    "foodAndDrinkCategory" -> context.getString(R.string.folder_emoji_food_and_drink)
                    "animalsAndNatureCategory" -> context.getString(R.string.folder_emoji_animals_and_nature)
                    "travelAndPlacesCategory" -> context.getString(R.string.folder_emoji_travel_and_places)
                    "smileysAndEmotionsCategory" -> context.getString(R.string.folder_emoji_smileys_and_emotions)
                    else -> context.getString(
                        R.string.folder_emoji_flags
                    )
                }
            titleView.tag = getItem(position).categoryName
        }
    }

    /**
     * The enum ordinal is the view type, which onCreateViewHolder compares with TITLE.ordinal to
     * pick the layout; every non-title type gets the grid layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    fun isTitleAt(position: Int): Boolean {
        return getItem(position).type == ItemType.TITLE
    }

    /**
     * bind view holder activity for adapter according to view type
     */
    override fun onBindViewHolder(
        holder: EmojiRecyclerViewItemHolder,
        position: Int
    ) {
        when (isTitleAt(position)) {
            true -> bindTitleItem(holder, position)
            false -> bindEmojiItem(holder, position)
        }
    }

    /**
     * create view holder for adapter according to view type
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EmojiRecyclerViewAdapter.EmojiRecyclerViewItemHolder {
        val inflatedView = if (viewType == ItemType.TITLE.ordinal) {
            LayoutInflater.from(parent.context).inflate(
                R.layout.folder_customisation_emoji_recyclerview_item_title, parent, false
            )
        } else {
            LayoutInflater.from(parent.context).inflate(
                R.layout.folder_customisation_emoji_recyclerview_item_grid_view, parent, false
            )
        }
        return EmojiRecyclerViewItemHolder(inflatedView)
    }

    /**
     * Sets the emoji click listener
     */
    fun setOnEmojiClickListener(listener: ((String) -> Unit)?) {
        // Passing null stops click callbacks, while selection state still updates on click.
        this.onEmojiClickListener = listener
    }

    override fun getItemCount() = unicodeList.size
}
