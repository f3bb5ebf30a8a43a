/*
 * Shows emoji category tabs in a RecyclerView and tracks which one is selected. Each bind sets the
 * tab's image, a category label as content description, and a selected or plain drawable state
 * based on selectedPosition. Both taps and selectCategory go through selectTab, which stores the
 * position, tells the listener and rebinds all tabs.
 */
package app.folder.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.R

class EmojiTabAdapter(
    private val context: Context,
    private val emojiTabImageResIdList: List<EmojiTab>,
    private val emojiTabChangeListener: OnTabChangeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Drawable state set on the selected tab; every other tab gets SINGLE_STATE.
         */
        private val SELECTED_STATE: IntArray = intArrayOf(16842913)
        private val SINGLE_STATE: IntArray = intArrayOf(android.R.attr.state_single)
    }

    /**
     * Last name passed to selectCategory. Taps do not update it, so it only skips repeated
     * selectCategory calls with the same name.
     */
    private var selectedCategory: String = ""
    /**
     * Starts at 0, so the first tab binds as selected before any selection is made.
     */
    private var selectedPosition: Int = 0
    val tabs: List<EmojiTab> get() = emojiTabImageResIdList

    interface OnTabChangeListener {
        fun onTabItemClicked(position: Int)
        fun onTabSelected(position: Int)
    }

    class EmojiTabViewHolder(inflatedView: View) : RecyclerView.ViewHolder(inflatedView) {
        val imageView: ImageView = inflatedView.findViewById(R.id.emoji_tab_item_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiTabViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.folder_customisation_emoji_tab_item_view, parent, false)
        return EmojiTabViewHolder(inflatedView)
    }

    @StringRes
    private fun getCategoryTitleRes(position: Int): Int {
        // Exact, case-sensitive match on the category name; any name not listed falls back to the
        // flags label.
        return when (emojiTabImageResIdList[position].imageCategoryName) {
            "SymbolsCategory" -> R.string.folder_emoji_symbols
            "ActivitiesAndEventsCategory" -> R.string.folder_emoji_activities_and_events
            "ObjectsCategory" -> R.string.folder_emoji_objects
            "peopleCategory" -> R.string.folder_emoji_people
            "foodAndDrinkCategory" -> R.string.folder_emoji_food_and_drink
            "animalsAndNatureCategory" -> R.string.folder_emoji_animals_and_nature
            "travelAndPlacesCategory" -> R.string.folder_emoji_travel_and_places
            "smileysAndEmotionsCategory" -> R.string.folder_emoji_smileys_and_emotions
            else -> R.string.folder_emoji_flags
        }
    }

    override fun getItemCount(): Int {
        return emojiTabImageResIdList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTabItem(holder as EmojiTabViewHolder, position)
    }

    fun bindTabItem(holder: EmojiTabViewHolder, position: Int) {
        holder.imageView.setImageResource(emojiTabImageResIdList[position].resId)
        holder.imageView.contentDescription = context.getString(getCategoryTitleRes(position))
        holder.imageView.isSelected = selectedPosition == position
        // Sets the image's drawable state directly to match isSelected on every bind.
        holder.imageView.drawable.setState(
            if (holder.imageView.isSelected) SELECTED_STATE else SINGLE_STATE
        )
        holder.imageView.setOnClickListener {
            onItemClick(holder, this, position, it)
        }
    }

    private fun onItemClick(holder: EmojiTabViewHolder, tabAdapter: EmojiTabAdapter, position: Int, emojiTabImageView: View) {
        // Marks the tapped view selected at once. The listener then hears onTabSelected from
        // selectTab before onTabItemClicked.
        holder.imageView.isSelected = true
        tabAdapter.selectTab(position)
        emojiTabChangeListener.onTabItemClicked(position)
    }

    fun selectCategory(categoryName: String) {
        if (selectedCategory != categoryName) {
            selectedCategory = categoryName
            // Selects the tab's own position field, not its list index. If no tab has the name,
            // selectedCategory still changes but the selection stays.
            emojiTabImageResIdList.find { it.imageCategoryName == categoryName }?.let { tabData ->
                selectTab(tabData.position)
            }
        }
    }

    private fun selectTab(tabPosition: Int) {
        selectedPosition = tabPosition
        emojiTabChangeListener.onTabSelected(tabPosition)
        // Rebinds all tabs because both the old and the new selected tab need a new state.
        notifyDataSetChanged()
    }
}
