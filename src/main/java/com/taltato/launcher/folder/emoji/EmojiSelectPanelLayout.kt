/*
 * Shows the emoji picker page of folder customisation and passes the chosen emoji back to the
 * owning FolderCustomisationView. The companion factory inflates the panel. Inflation calls
 * onFinishInflate, which looks up the views. The factory then sets the owner and calls
 * initAdapter, which assigns adapters and layout managers to those views. The folder's current
 * cover value seeds a shared SelectedEmojiInfo, and EmojiListBuilder turns the category list into
 * one flat grid list. The grid and the tab strip stay in step both ways: the scroll tracker
 * reports the visible category to the tab adapter, and a tab click scrolls the grid to that
 * category's title row.
 */
package com.taltato.launcher.folder.emoji

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.R
import com.taltato.launcher.folder.customisation.FolderCustomisationView
import com.taltato.launcher.widget.recyclerview.CenterLinearLayoutManager

import app.emoji.ActivitiesAndEventsCategory
import app.emoji.AnimalsAndNatureCategory
import app.emoji.EmojiCategory
import app.emoji.FlagsCategory
import app.emoji.FoodAndDrinkCategory
import app.emoji.ObjectsCategory
import app.emoji.PeopleCategory
import app.emoji.SmileysAndEmotionsCategory
import app.emoji.SymbolsCategory
import app.emoji.TravelAndPlacesCategory

import app.folder.emoji.EmojiRecyclerViewAdapter as EmojiAdapter
import app.folder.emoji.EmojiListBuilder
import app.folder.emoji.EmojiScrollTracker
import app.folder.emoji.EmojiTab
import app.folder.emoji.EmojiTabAdapter
import app.folder.emoji.EmojiTabProvider
import app.folder.emoji.SelectedEmojiInfo

/**
 * Acts as both the scroll listener for the emoji grid and the tab listener for the tab strip, so
 * each side's events drive the other.
 */
class EmojiSelectPanelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    EmojiScrollTracker.OnScrollChangeListener,
    EmojiTabAdapter.OnTabChangeListener {
    /**
     * Pixel margin above each category title, subtracted when jumping to a title so the title's
     * margin is scrolled out of view.
     */
    private var emojiTitleItemOffset = 0

    companion object {
        /**
         * Sentinel position meaning the folder's cover matched no emoji, so no initial scroll
         * happens.
         */
        const val DEFAULT_UNSELECTED_EMOJI_POSITION: Int = -1

        @JvmStatic
        fun initEmojiSelectPanelLayout(
            parent: ViewGroup,
            folderCustomisationView: FolderCustomisationView
        ): EmojiSelectPanelLayout {
            // The cast requires the layout's root to be this class. Inflation has already run
            // onFinishInflate, so the view fields are set before the lines below.
            val emojiSelectPanelLayout = LayoutInflater.from(parent.context)
                .inflate(R.layout.folder_customisation_second_page_layout, parent, false) as EmojiSelectPanelLayout
            parent.addView(emojiSelectPanelLayout)
            // Must be assigned before initAdapter, which reads the folder icon's cover value
            // through it.
            emojiSelectPanelLayout.folderCustomisationView = folderCustomisationView
            emojiSelectPanelLayout.initAdapter()
            return emojiSelectPanelLayout
        }
    }

    /**
     * Kotlin runs init blocks and property initialisers in declaration order, so this block runs
     * before selectedEmojiInfo and categoryList exist. It touches only the field declared above
     * it.
     */
    init {
        emojiTitleItemOffset = context.resources.getDimensionPixelOffset(
            R.dimen.folder_cust_emoji_recyclerview_item_view_title_margin
        )
    }

    private lateinit var emojiRecyclerViewAdapter: EmojiAdapter

    private lateinit var folderCustomisationView: FolderCustomisationView

    private lateinit var backButton: ImageButton
    private lateinit var emojiRecyclerView: RecyclerView
    private lateinit var emojiTabRecyclerViewAdapter: EmojiTabAdapter
    private lateinit var emojiTabRecycleView: RecyclerView
    private lateinit var tabLinearLayoutManager: CenterLinearLayoutManager

    private lateinit var gridLayoutManager: GridLayoutManager

    private val selectedEmojiInfo = SelectedEmojiInfo()
    private lateinit var emojiCategoryTransformer: EmojiListBuilder
    private val categoryList: List<EmojiCategory> = listOf(
        SmileysAndEmotionsCategory("smileysAndEmotionsCategory"),
        PeopleCategory("peopleCategory"),
        AnimalsAndNatureCategory("animalsAndNatureCategory"),
        FoodAndDrinkCategory("foodAndDrinkCategory"),
        TravelAndPlacesCategory("travelAndPlacesCategory"),
        ActivitiesAndEventsCategory("ActivitiesAndEventsCategory"),
        ObjectsCategory("ObjectsCategory"),
        SymbolsCategory("SymbolsCategory"),
        FlagsCategory("FlagsCategory")
    )

    /**
     * Converts a tab index into the grid position of that category's title. getValue throws if the
     * tab's category name has no entry in categoryIndexes.
     */
    private fun getRecyclerViewTitleMapPosition(position: Int): Int {
        val imageCategoryName = (emojiTabRecyclerViewAdapter.tabs[position] as EmojiTab).imageCategoryName
        return emojiCategoryTransformer.categoryIndexes.getValue(imageCategoryName)
    }

    private fun initAdapter() {
        // The builder and the adapter receive this same instance, and
        // scrollToSelectedEmojiPosition later reads its position and categoryName.
        selectedEmojiInfo.emojiValue = folderCustomisationView.folderIcon.info.coverValue

        emojiCategoryTransformer = EmojiListBuilder()
        val emojiList = emojiCategoryTransformer.build(categoryList, selectedEmojiInfo)

        emojiRecyclerViewAdapter = EmojiAdapter(emojiList, context, selectedEmojiInfo).apply {
            setOnEmojiClickListener {
                selectEmojiItem(it)
            }
        }

        emojiRecyclerView.adapter = emojiRecyclerViewAdapter

        // Eight columns. With the lookup below, a title row takes all 8 spans and each emoji takes
        // 1, so a full row holds 8 emoji.
        val gridLayoutManager= GridLayoutManager(context, 8).apply {
            orientation = GridLayoutManager.VERTICAL
            isSmoothScrollbarEnabled = true
            // Category titles take the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if((emojiRecyclerView.adapter as EmojiAdapter).isTitleAt(position)) {
                        // Reads the field assigned below rather than the local. The lookup only
                        // runs during layout, after that assignment.
                        this@EmojiSelectPanelLayout.gridLayoutManager.spanCount
                    } else {
                        1
                    }
                }
            }
        }
        this.gridLayoutManager = gridLayoutManager
        emojiRecyclerView.setLayoutManager(gridLayoutManager)

        // Passing this registers the panel for tab clicks and tab selection callbacks.
        emojiTabRecyclerViewAdapter = EmojiTabAdapter(context, EmojiTabProvider.getEmojiTabs(), this)
        emojiTabRecycleView.adapter = emojiTabRecyclerViewAdapter
        // Runs last because it needs gridLayoutManager and the tab adapter, which are both set
        // above.
        scrollToSelectedEmojiPosition()
    }

    private fun initEmojiRecycleView() {
        emojiRecyclerView = findViewById(R.id.folder_emoji_panel_RecycleView)
        EmojiScrollTracker().run {
            attachTo(emojiRecyclerView)
            setListener(this@EmojiSelectPanelLayout)
        }
        (emojiRecyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    private fun initTabRecycleView() {
        emojiTabRecycleView = findViewById(R.id.folder_customisation_emoji_tab_recyclerView)
        emojiTabRecycleView.isHorizontalScrollBarEnabled = true
        tabLinearLayoutManager = CenterLinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        emojiTabRecycleView.layoutManager = tabLinearLayoutManager

        // Clips the tab strip to a rounded rectangle whose corner radius equals the tab item width
        // dimension. getOutline reads the view's current width and height, so the clip follows the
        // strip's size.
        emojiTabRecycleView.clipToOutline = true
        emojiTabRecycleView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                view.run {
                    val widthPixelOffset = this@EmojiSelectPanelLayout.context.resources.getDimensionPixelOffset(
                        R.dimen.folder_cust_emoji_tab_item_width)
                    outline.setRoundRect(0, 0, width, height, widthPixelOffset.toFloat())
                }
            }
        }
    }

    private fun scrollToEmojiRecyclerViewTitlePosition(position: Int) {
        // The first title sits at the very top with no offset. Any later title is placed
        // emojiTitleItemOffset pixels above the top edge.
        gridLayoutManager.scrollToPositionWithOffset(position, if (position == 0) 0 else -emojiTitleItemOffset)
    }

    private fun selectEmojiItem(emojiValue: String) {
        folderCustomisationView.selectEmoji(emojiValue)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initTabRecycleView()
        initEmojiRecycleView()
        backButton = findViewById(R.id.back_emoji_button)
        // Mirrors the back arrow in right-to-left layouts.
        backButton.drawable.isAutoMirrored = true
        backButton.setOnClickListener {
            // Back handling is left to the owning customisation view.
            folderCustomisationView.onBackInvoked()
        }
    }

    override fun onScrollChange(categoryName: String) {
        // The grid scroll tracker reports which category is visible, and the matching tab is
        // highlighted.
        emojiTabRecyclerViewAdapter.selectCategory(categoryName)
    }

    override fun onTabItemClicked(position: Int) {
        // A tab click jumps the grid to that category's title row. The tracker's next report then
        // reselects the tab.
        scrollToEmojiRecyclerViewTitlePosition(getRecyclerViewTitleMapPosition(position))
    }

    override fun onTabSelected(position: Int) {
        // Smooth scrolling is used only when canCenterPosition accepts this position with the real
        // tab width. Otherwise the strip jumps straight to the tab.
        val offsetResource = resources.getDimension(R.dimen.folder_cust_emoji_tab_item_width_real)
        if (tabLinearLayoutManager.canCenterPosition(
            position, emojiTabRecycleView, offsetResource, 0f)
        ) {
             emojiTabRecycleView.smoothScrollToPosition(position)
            return
        }
        emojiTabRecycleView.scrollToPosition(position)
    }

    fun scrollToSelectedEmojiPosition() {
        // Does nothing when the cover matched no emoji. Otherwise it puts the selected emoji's row
        // at the top of the grid.
        if (selectedEmojiInfo.position != DEFAULT_UNSELECTED_EMOJI_POSITION) {
            gridLayoutManager.scrollToPositionWithOffset(selectedEmojiInfo.position, 0)
            selectedEmojiInfo.categoryName?.let {
                // Posted, so the tab is selected on a later pass of the message queue instead of
                // inside initAdapter.
                post {
                    emojiTabRecyclerViewAdapter.selectCategory(it)
                }
            }
        }
    }

    fun setEmojiRecycleViewStopScroller() {
        // Halts any fling or smooth scroll still running in the grid.
        emojiRecyclerView.stopScroll()
    }

    fun setInsets(insets: Rect) {
        // Only the bottom padding follows the inset. The other sides keep their existing padding.
        emojiRecyclerView.setPadding(
            emojiRecyclerView.paddingLeft,
            emojiRecyclerView.paddingTop,
            emojiRecyclerView.paddingRight,
            insets.bottom
        )
        // With clipping off, items still draw in the bottom padding while scrolling, and the last
        // row can scroll up clear of the inset.
        emojiRecyclerView.setClipToPadding(false)
    }

}
