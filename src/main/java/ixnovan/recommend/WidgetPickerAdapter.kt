/*
 * Feeds the widget picker's RecyclerView. Each submitted list is rewritten first: AI
 * recommendation headers are pulled out and grouped into one banner entry placed after the first
 * space entry, and a placeholder tip follows when no other bundle-id card is left. getItemViewType
 * maps each entry to a numeric code, onCreateViewHolder builds the holder for that code, and
 * onBindViewHolder sends the entry to it, so the codes must match across these methods and the
 * is...Position helpers. Card holders share the companion bindCardItem for titles, icons and
 * previews. A click reads the entry that bind stored in itemView.tag and passes it to the picker
 * callback.
 */
package ixnovan.recommend

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binder.Logger
import app.db.AvatarTextBitmapper
import app.db.WidgetListHelper
import app.image.ImageLoader
import app.status.CardWidgetItem
import app.status.getDistinctPackageNames
import app.status.isCardWidgetEntry
import app.util2.startActivitySafely
import com.android.launcher3.R
import com.android.launcher3.databinding.NtWidgetGridListItemBinding
import com.android.launcher3.pageindicators.PageIndicatorDots
import com.android.launcher3.widget.model.WidgetListSpaceEntry
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.android.launcher3.widget.picker.WidgetsListAdapter
import com.android.launcher3.widget.picker.WidgetsSpaceViewHolderBinder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.taltato.cardservice.UserInfo
import com.taltato.launcher.views.CircleImageBar
import com.taltato.launcher.views.CircleImageView
import com.taltato.launcher.widgets.AiWidgetsEntry
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import com.taltato.launcher.widgets.PlaceholderWidgetEntry
import com.taltato.launcher.widgets.view.IxnoVanRecommendViewPager
import java.util.function.IntSupplier
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Backed by ListAdapter, so diffing runs through WidgetDiffCallback. groupIconTintColor is applied
 * only on the non-bundle-id branch of bindCardItem.
 */
class WidgetPickerAdapter(
    private val deviceProfile: WidgetsDeviceProfile,
    private val emptySpaceHeightProvider: IntSupplier,
    private val picker: WidgetsListCallback,
    private val groupIconTintColor: Int
) : ListAdapter<WidgetsListBaseEntry, RecyclerView.ViewHolder>(WidgetDiffCallback()) {

    companion object {
        /**
         * One MainScope held by the companion, so it is shared by every adapter instance. Jobs
         * launched on it run on the main dispatcher and are not tied to any single holder or
         * adapter.
         */
        private val aiRecommendScope = MainScope()

        fun getAiRecommendScope(): CoroutineScope = aiRecommendScope

        /**
         * 绑定卡片分组条目：标题、图标、预览图及红点。
         */
        fun bindCardItem(
            itemView: View,
            binding: NtWidgetGridListItemBinding,
            metaInfo: WidgetsListHeaderEntry,
            position: Int,
            tintColor: Int
        ) {
            // The tag is the only link between a holder and its entry. The click handlers of Base,
            // List and Grid card holders read it back.
            itemView.tag = metaInfo
            // An unchecked cast, so callers must only pass headers whose mPkgItem is a
            // CardWidgetPackageItemInfo. The view-type rules route only such entries here.
            val pkgItem = metaInfo.mPkgItem as CardWidgetPackageItemInfo
            binding.title.text = pkgItem.resolveTitle(itemView.context)
            binding.cardView.contentDescription = binding.title.text
            val info = pkgItem.categoryInfo.cardWidgetProviderInfo
            // Bundle-id cards take this branch and return early. All other cards fall through to
            // the Glide path below.
            if (info != null && info.hasBundleId()) {
                // Holders are recycled, and the other branch sets a tint on this same view.
                // Clearing the tint here keeps the avatar bitmap from being coloured.
                binding.groupIcon.imageTintList = null
                // A null creator becomes an empty string before the avatar bitmap is drawn, so
                // this call never receives null.
                binding.groupIcon.setImageBitmap(
                    AvatarTextBitmapper.createAvatarBitmap(
                        itemView.context,
                        pkgItem.categoryInfo.cardWidgetProviderInfo?.creator ?: ""
                    )
                )
                // 在协程中异步加载预览图
                getAiRecommendScope().launch {
                    // The view is captured by the coroutine. If the holder is rebound before the
                    // job runs, the load still targets the same binding.groupPreview.
                    ImageLoader.loadPreview(
                        itemView.context,
                        binding.groupPreview,
                        (metaInfo.mPkgItem as CardWidgetPackageItemInfo).categoryInfo
                            .cardWidgetProviderInfo?.previewUrl!!
                    )
                }
                val badgeInfo = pkgItem.categoryInfo.cardWidgetProviderInfo
                // The red dot shows only when the provider info reports a newer version. Otherwise
                // it is hidden, so a recycled holder does not keep an old dot.
                binding.redDot.visibility =
                    if (badgeInfo != null && badgeInfo.hasNewVersion()) View.VISIBLE else View.GONE
                // Stops here so the Glide icon, preview and tint steps below do not overwrite the
                // avatar and preview set above.
                return
            }
            // Hidden explicitly because a recycled holder may still show the dot from an earlier
            // bundle-id bind.
            binding.redDot.visibility = View.GONE
            // Glide skips the disk cache but still uses the memory cache, so repeat binds in one
            // session can be served from memory.
            val strategy = DiskCacheStrategy.NONE
            // The preview is loaded from the whole header entry, and the icon below from its
            // package item. Glide decides how each model becomes an image.
            Glide.with(itemView).load(metaInfo)
                .diskCacheStrategy(strategy)
                .skipMemoryCache(false)
                .into(binding.groupPreview)
            // The tint is set on the icon view, so it also covers the drawable loaded later.
            Glide.with(itemView.context).load(metaInfo.mPkgItem)
                .diskCacheStrategy(strategy)
                .skipMemoryCache(false)
                .into(binding.groupIcon)
            binding.groupIcon.imageTintList = ColorStateList.valueOf(tintColor)
        }
    }

    /**
     * Handles both creating and binding view type 1, the empty space rows. Its height comes from
     * the supplier.
     */
    private val spaceViewHolderBinder: WidgetsSpaceViewHolderBinder =
        WidgetsSpaceViewHolderBinder(emptySpaceHeightProvider)
    /**
     * Holds the flag that is applied to the AI banner on its next bind.
     */
    private var autoScrollEnabled = true
    /**
     * Holds a copy of the last list passed through submitList, after the AI entries were
     * rearranged.
     */
    private var submittedList: List<WidgetsListBaseEntry>? = null
    /**
     * Created once and exposed through getRowEntryComparator. This adapter does not use it for
     * sorting.
     */
    private val rowEntryComparator: WidgetsListAdapter.WidgetListBaseRowEntryComparator =
        WidgetsListAdapter.WidgetListBaseRowEntryComparator()

    // 数据进入 ListAdapter 之前先整理 AI 推荐卡片
    override fun submitList(list: List<WidgetsListBaseEntry>?) {
        // The list is rewritten before ListAdapter sees it, so diffing and positions always
        // reflect the merged AI entry and the placeholder.
        val filtered = insertAiRecommendEntries(list)
        super.submitList(filtered)
        // The copy is stored after super.submitList. ListAdapter updates currentList only when its
        // diff finishes, so getSubmittedList can be ahead of currentList for a short time.
        submittedList = filtered?.toList()
    }

    /**
     * This is the overload with a commit callback. It goes through the same rewrite so both entry
     * points give the same layout.
     */
    override fun submitList(list: MutableList<WidgetsListBaseEntry>?, runnable: Runnable?) {
        val filtered = insertAiRecommendEntries(list)
        super.submitList(filtered, runnable)
        submittedList = filtered?.toList()
    }

    /**
     * 从列表中取出 AI 推荐卡片，合并为 AiWidgetsEntry 插入到第一个 WidgetListSpaceEntry 之后；
     * 没有其它卡片时再在其后插入 PlaceholderWidgetEntry。
     *
     * @param iterable 实际 datasource 数组
     * @return 生成的新列表
     */
    private fun insertAiRecommendEntries(iterable: Iterable<WidgetsListBaseEntry>?): List<WidgetsListBaseEntry>? {
        // A null list passes through as null, and ListAdapter treats null as an empty list.
        iterable ?: return null

        // Only header entries can be AI recommendations. Space entries and other types are not
        // checked.
        val baseList = iterable.filterIsInstance<WidgetsListHeaderEntry>()
        val recommendAiWidgets = baseList.filter { entry ->
            val info = (entry.mPkgItem as? CardWidgetPackageItemInfo)
                ?.categoryInfo?.cardWidgetProviderInfo
            // An entry counts as an AI recommendation only if it has a bundle id and infoType 1.
            // Entries without a CardWidgetPackageItemInfo or provider info fail this test.
            info?.hasBundleId() == true && info.infoType == 1
        }
        Logger.log("recommendAiWidgets count: ${recommendAiWidgets.size}")
        // minus drops every element equal to one in recommendAiWidgets, so the AI headers leave
        // their old positions before being regrouped.
        val filtered = iterable.minus(recommendAiWidgets).toMutableList()
        // 无 AI 推荐卡片时直接返回过滤后的列表
        if (recommendAiWidgets.isEmpty()) {
            return filtered
        }

        // The AI headers keep their original relative order inside the single banner entry.
        val aiEntry = AiWidgetsEntry(recommendAiWidgets)
        // 在 iterable 中定位第一个 WidgetListSpaceEntry 的位置
        val exactMatchSpaceIndex = iterable.indexOfFirst { it is WidgetListSpaceEntry }

        // 把 AiWidgetsEntry 插入到 WidgetListSpaceEntry 之后
        if (exactMatchSpaceIndex >= 0) {
            // The index comes from the original iterable. Example: for [Space, Ai1, Ai2, C],
            // filtered is [Space, C], the index is 0, and the result is [Space, AiEntry, C]. If
            // there is no space entry, nothing is inserted and the AI headers are simply removed.
            filtered.add(exactMatchSpaceIndex + 1, aiEntry)
            // 没有其它卡片时在推荐之后插入占位条目
            val gridPeers = filtered.filterIsInstance<WidgetsListHeaderEntry>()
                .filter { entry ->
                    val info = (entry.mPkgItem as? CardWidgetPackageItemInfo)
                        ?.categoryInfo?.cardWidgetProviderInfo
                    info?.hasBundleId() == true && info.infoType == 0
                }
            // Only other bundle-id cards with infoType 0 count here. Example: [Space, Ai1] becomes
            // [Space, AiEntry, Placeholder]. If C has infoType 0, no placeholder is added.
            if (gridPeers.isEmpty()) {
                filtered.add(exactMatchSpaceIndex + 2, PlaceholderWidgetEntry())
            }
        }
        return filtered
    }

    /**
     * Scans currentList rather than submittedList, so the result matches positions the
     * RecyclerView has already received. It returns NO_POSITION when no banner is present.
     */
    fun getAiRecommendPosition(): Int {
        for ((index, item) in currentList.withIndex()) {
            if (item is AiWidgetsEntry) {
                return index
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Returns the rearranged list from the most recent submit, or null if nothing was submitted or
     * null was submitted.
     */
    fun getSubmittedList(): List<WidgetsListBaseEntry>? = submittedList

    fun getRowEntryComparator(): WidgetsListAdapter.WidgetListBaseRowEntryComparator =
        rowEntryComparator

    /**
     * These helpers rely on the numeric codes returned by getItemViewType: 7 for the placeholder,
     * 6 for the AI banner, 1 for space.
     */
    fun isEmptyTipsPosition(position: Int): Boolean {
        return getItemViewType(position) == 7
    }

    fun isAiRecommendPosition(position: Int): Boolean {
        return getItemViewType(position) == 6
    }

    fun isSpacePosition(position: Int): Boolean {
        return getItemViewType(position) == 1
    }

    // 6: AI 推荐, 7: 空列表提示, 4: 分享卡片, 3/5: 卡片分组, 1: 空白占位, 2: 普通分组
    override fun getItemViewType(position: Int): Int {
        // Order matters. The banner and placeholder checks come first, and isCardWidgetEntry is
        // tested before the generic header check, so share cards get 4 even if they are also
        // headers.
        val item = getItem(position)
        return when {
            item is AiWidgetsEntry -> 6
            item is PlaceholderWidgetEntry -> 7
            item.isCardWidgetEntry() -> 4
            item is WidgetsListHeaderEntry -> {
                if (item.mPkgItem is CardWidgetPackageItemInfo
                    && item.mPkgItem.categoryInfo.isCard
                ) {
                    // A card group that contains a stand card widget uses the plain layout 2,
                    // whatever its span.
                    if (item.isContainStandCardWidget) {
                        2
                    } else if (item.mPkgItem.categoryInfo.cardWidgetProviderInfo?.getSpanX() == 4
                        && item.mPkgItem.categoryInfo.cardWidgetProviderInfo?.getSpanY() == 2
                    ) {
                        // Example: a card group with a 4 by 2 provider span gets 5, the list
                        // layout. A 2 by 2 span, or a missing provider info, gets 3, the grid
                        // layout.
                        5
                    } else {
                        3
                    }
                } else {
                    2
                }
            }

            // Any entry not matched above also falls to 2 and is bound by BaseCardViewHolder.
            item is WidgetListSpaceEntry -> 1
            else -> 2
        }
    }

    /**
     * Stores the flag for the next bind only. An already bound banner keeps its state until it is
     * rebound or its own setAutoScrollEnabled is called.
     */
    fun setAutoScrollEnabled(enabled: Boolean) {
        autoScrollEnabled = enabled
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // GridCardViewHolder does not extend BaseCardViewHolder, so it needs its own branch.
        // ListCardViewHolder does extend it and is bound by the BaseCardViewHolder branch.
        when (holder) {
            is AiRecommendViewHolder -> {
                holder.bind(getItem(position) as AiWidgetsEntry, autoScrollEnabled)
            }
            is EmptyTipsViewHolder -> { /* 静态内容，无需特殊绑定 */
            }

            is GridCardViewHolder -> {
                // Each cast matches the entry type that getItemViewType assigned to the holder's
                // view type.
                holder.bind(getItem(position) as WidgetsListHeaderEntry, position, groupIconTintColor)
            }

            is ShareCardViewHolder -> {
                holder.bind(getItem(position) as WidgetsListHeaderEntry, position)
            }
            is BaseCardViewHolder -> {
                holder.bind(getItem(position) as WidgetsListHeaderEntry, position, groupIconTintColor)
            }
            else -> {
                // Space rows are the only holders left for this branch. They take no entry, and
                // their height comes from the supplier.
                spaceViewHolderBinder.bindViewHolder(holder, null, 0, null)
                // The picker's outline is updated from the same supplier value on every space
                // bind.
                picker.setNtRecycleViewOutlineProvider(emptySpaceHeightProvider.asInt)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each numeric case here must match a code returned by getItemViewType, including 2 and
        // unknown codes, which both go to the else branch.
        return when (viewType) {
            6 -> {
                val view = inflater.inflate(R.layout.ai_widget_recommend_banner, parent, false)
                AiRecommendViewHolder(view, deviceProfile)
            }

            7 -> {
                val view = inflater.inflate(R.layout.ai_widget_empty_list_tips, parent, false)
                EmptyTipsViewHolder(view)
            }

            4 -> {
                val view = inflater.inflate(R.layout.nt_share_card_grid_list_item, parent, false)
                ShareCardViewHolder(view, deviceProfile, picker)
            }

            // Codes 3 and 5 use the same layout binding. The holder class decides how the preview
            // is sized.
            3 -> {
                GridCardViewHolder(
                    NtWidgetGridListItemBinding.inflate(inflater, parent, false),
                    deviceProfile,
                    picker
                )
            }

            5 -> {
                ListCardViewHolder(
                    NtWidgetGridListItemBinding.inflate(inflater, parent, false),
                    deviceProfile,
                    picker
                )
            }

            // The space binder creates its own holder, and it is bound later in the else branch of
            // onBindViewHolder.
            1 -> spaceViewHolderBinder.newViewHolder(parent)
            else -> BaseCardViewHolder(
                NtWidgetGridListItemBinding.inflate(
                    inflater,
                    parent,
                    false
                ),
                deviceProfile,
                picker
            )
        }
    }

    /**
     * Shows the AI recommendations as an auto-scrolling pager with page dots, plus a tips row that
     * opens an external view intent.
     */
    class AiRecommendViewHolder(
        itemView: View,
        private val deviceProfile: WidgetsDeviceProfile
    ) : RecyclerView.ViewHolder(itemView) {

        companion object

        private val viewPager: IxnoVanRecommendViewPager =
            itemView.findViewById(R.id.recommend_viewpager)
        private val pageIndicator: PageIndicatorDots = itemView.findViewById(R.id.recommend_indicator)
        private val tipsLayout: LinearLayout = itemView.findViewById(R.id.tips_layout)
        private val viewPagerAdapter = RecommendCardAdapter(
            deviceProfile,
        )

        /**
         * Holds the number of recommendation pages from the last bind. The indicator and the
         * scroll maths in onPageScrolled both use it.
         */
        private var markerCount = 0

        /**
         * Items and the pager adapter are set again on every bind, so a recycled banner always
         * shows the entry it was last bound to.
         */
        fun bind(entry: AiWidgetsEntry, autoScrollEnabled: Boolean) {
            viewPagerAdapter.setItems(entry.aiWidgets)
            viewPager.setViewPagerAdapter(viewPagerAdapter)
            markerCount = entry.aiWidgets.size
            // Auto-scroll and dots are used only when there is more than one page. A single page
            // hides the dots and stops any scrolling left over from an earlier bind.
            if (markerCount > 1) {
                viewPager.setCurrentItem(0, false)
                viewPager.startAutoScroll(markerCount)
                setupPager()
            } else {
                pageIndicator.visibility = View.GONE
                viewPager.stopAutoScroll()
            }
            // Applied last, so the adapter's flag can turn off auto-scroll even after
            // startAutoScroll was called above.
            viewPager.setAutoScrollEnabled(autoScrollEnabled)

            // The listener is set again on each bind. Only the last one set is kept.
            tipsLayout.setOnClickListener { view ->
                openPlaygroundApps(view)
            }
        }

        fun setAutoScrollEnabled(enabled: Boolean) {
            viewPager.setAutoScrollEnabled(enabled)
        }

        /**
         * Resets the dots to the first page before the listeners are attached, matching
         * setCurrentItem(0) in bind.
         */
        private fun setupPager() {
            pageIndicator.visibility = View.VISIBLE
            pageIndicator.setMarkersCount(markerCount)
            pageIndicator.setActiveMarker(0)
            pageIndicator.setScroll(0, 0)
            // Page selection moves the active dot, and scrolling moves the dots continuously
            // between pages.
            viewPager.setPageChangeListener {index ->
                onPageSelected(index)
            }
            viewPager.setScrollChangeListener { index, positionOffset, positionOffsetPixels ->
                onPageScrolled(index,positionOffset, positionOffsetPixels)
            }
        }

        private fun onPageSelected(position: Int) {
            pageIndicator.setActiveMarker(position)
        }

        private fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // A zero offset means the pager is resting on a page. The selection listener handles
            // that case, so no scroll update is sent.
            if (positionOffset == 0f) return
            // Falls back to 1 before layout, so the values passed to setScroll do not collapse to
            // zero width.
            val itemWidth = if (viewPager.width > 0) viewPager.width else 1
            // Example: width 1080, page 1, offset 540 px and 3 markers give scrolled 1620 out of
            // total 2160.
            val scrolled = position * itemWidth + positionOffsetPixels
            val total = itemWidth * (markerCount - 1)
            pageIndicator.setScroll(scrolled, total)
        }

        /**
         * 跳转到 Playground Apps 页面
         */
        private fun openPlaygroundApps(view: View) {
            // The flags let the activity start from a non-activity context and bring an existing
            // instance to the top.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://playground.example/apps")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // startActivitySafely is given the tips row's context, so the row must be attached to
            // start anything.
            tipsLayout.context.startActivitySafely(intent)
        }
    }

    /**
     * The placeholder tip layout is static, so onBindViewHolder binds nothing to it.
     */
    class EmptyTipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The default card holder for code 2, and the base of the list holder. Sizing is fixed once in
     * init, and bind only fills content.
     */
    open class BaseCardViewHolder(
        val binding: NtWidgetGridListItemBinding,
        val deviceProfile: WidgetsDeviceProfile,
        private val picker: WidgetsListCallback?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // This assumes the inflated root already has layout params. Setting the width here
            // fixes the column width before the first layout.
            itemView.layoutParams.width = deviceProfile.previewWidth
            binding.cardView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                width = deviceProfile.previewCardWidth
                height = width
            }
            // Centres the title under the square card. Example: previewWidth 300 and card 260 give
            // 20 px of padding on each side.
            val paddingStart =
                (deviceProfile.previewWidth - deviceProfile.previewCardWidth) / 2

            binding.titleContainer.updatePadding(
                left = paddingStart,
                right = paddingStart,
            )
            binding.groupPreview.layoutParams.apply {
                width = deviceProfile.previewCardWidth
                height = deviceProfile.previewCardWidth
            }

            // Both offsets use the top inset, so the preview moves equally right and down inside
            // the card.
            binding.groupPreview.apply {
                translationX = deviceProfile.previewTopInset
                translationY = deviceProfile.previewTopInset
            }


            // A long press does the same as a tap and consumes the event by returning true.
            binding.cardView.setOnClickListener {
                onCardClicked()
            }
            binding.cardView.setOnLongClickListener {
                onCardClicked()
                true
            }
        }

        /**
         * This does nothing until bind has stored a header in the tag, or when the picker is null.
         */
        private fun onCardClicked() {
            val entry = itemView.tag as? WidgetsListHeaderEntry
            if (entry != null) {
                picker?.onCardItemClick(entry)
            }
        }

        /**
         * Open so ListCardViewHolder can adjust the preview before the shared binding runs.
         */
        open fun bind(metaInfo: WidgetsListHeaderEntry, position: Int, groupIconTintColor: Int) {
            bindCardItem(itemView, binding, metaInfo, position, groupIconTintColor)
        }
    }

    /**
     * Used for code 5, the 4 by 2 card groups. It keeps the base sizing but widens the preview on
     * the first bind.
     */
    class ListCardViewHolder(
        binding: NtWidgetGridListItemBinding,
        deviceProfile: WidgetsDeviceProfile,
        picker: WidgetsListCallback?
    ) : BaseCardViewHolder(binding, deviceProfile, picker) {

        /**
         * Makes sure the preview resize from layoutPreview runs only once per holder, because bind
         * runs every time the holder is recycled.
         */
        private var previewLaidOut: Boolean = false

        private fun layoutPreview() {
            binding.groupPreview.apply {
                // The width comes from the left edge of previewBoundsLarge rather than the card
                // width set in the base init. The height stays at the card width.
                layoutParams.width = deviceProfile.previewBoundsLarge.left
                layoutParams.height = deviceProfile.previewCardWidth

                translationX = deviceProfile.previewTopInset
                translationY = deviceProfile.previewTopInset

            }
        }

        override fun bind(metaInfo: WidgetsListHeaderEntry, position: Int, groupIconTintColor: Int) {
            // Runs before super.bind, so bindCardItem loads images into a preview that already has
            // its final size.
            if (!previewLaidOut) {
                layoutPreview()
                previewLaidOut = true
            }
            super.bind(metaInfo, position, groupIconTintColor)
        }
    }

    /**
     * Used for code 3. It repeats the base holder's setup but does not extend it, and gives the
     * preview the small height and the bottom inset as its vertical offset.
     */
    class GridCardViewHolder(
        val binding: NtWidgetGridListItemBinding,
        val deviceProfile: WidgetsDeviceProfile,
        private val picker: WidgetsListCallback?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.layoutParams.width = deviceProfile.previewWidth
            binding.cardView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                height = deviceProfile.previewCardWidth
                width = deviceProfile.previewCardWidth
            }
            val paddingStart =
                (deviceProfile.previewWidth - deviceProfile.previewCardWidth) / 2

            binding.titleContainer.updatePadding(
                left = paddingStart,
                right = paddingStart,
            )
            // The preview is as wide as the card but only smallPreviewSize tall, unlike the square
            // preview in BaseCardViewHolder.
            binding.groupPreview.apply {
                layoutParams.width = deviceProfile.previewCardWidth
                layoutParams.height = deviceProfile.smallPreviewSize
                translationX = deviceProfile.previewTopInset
                translationY = deviceProfile.previewBottomInset
            }
            binding.cardView.setOnClickListener {
                onCardClicked()

            }

            binding.cardView.setOnLongClickListener {
                onCardClicked()
                true
            }

        }

        /**
         * This works like the base holder: nothing happens without a tagged header and a non-null
         * picker.
         */
        private fun onCardClicked() {
            val entry = itemView.tag as? WidgetsListHeaderEntry
            if (entry != null) {
                picker?.onCardItemClick(entry)
            }
        }

        fun bind(metaInfo: WidgetsListHeaderEntry, position: Int, groupIconTintColor: Int) {
            bindCardItem(itemView, binding, metaInfo, position, groupIconTintColor)
        }

        companion object {

            /**
             * Returns a fitted bitmap for the first item whose span matches exactly, or null when
             * no item matches or its drawable cannot be loaded.
             */
            private fun buildPreview(
                context: Context,
                cardWidgetItems: List<*>,
                spanX: Int,
                spanY: Int
            ): Bitmap? {
                // Entries that are not CardWidgetItem are skipped, so a mixed list only gives
                // previews from card items.
                val cardWidgetItem = cardWidgetItems.filterIsInstance<CardWidgetItem>()
                    .firstOrNull { item ->
                        item.cardWidgetInfo.getSpanX() == spanX && item.cardWidgetInfo.getSpanY() == spanY
                    }
                if (cardWidgetItem != null) {
                    // The density argument is 0. The preview resource id comes from the card's own
                    // info.
                    val drawable =
                        cardWidgetItem.cardWidgetInfo.loadDrawableForDensity(
                            context,
                            0,
                            cardWidgetItem.cardWidgetInfo.previewImageResId
                        )
                    val deviceProfile =
                        WidgetsDeviceProfile.getInstance(context)
                    // The bitmap is fitted to the device profile's rectangle for the requested
                    // span, not to the drawable's own size.
                    val previewBounds =
                        deviceProfile.getPreviewRect(spanX, spanY)
                    if (drawable != null) {
                        return cardWidgetItem.cardWidgetInfo.createFittedBitmap(
                            drawable,
                            context,
                            previewBounds
                        )
                    }
                }
                return null
            }

            /**
             * Simply forwards to the package item's own icon loader.
             */
            fun getAppIcon(
                context: Context,
                ntPackageItemInfo: CardWidgetPackageItemInfo
            ): Drawable? {
                return ntPackageItemInfo.loadIcon(context)
            }

            /**
             * Sorts the widgets with the shared comparator, so when several items share a span,
             * the first in sorted order gives the preview.
             */
            fun getPreviewBitmap(
                context: Context,
                metaInfo: WidgetsListHeaderEntry
            ): Bitmap {
                val cardWidgetItemList =
                    metaInfo.mWidgets.stream().sorted(
                        WidgetListHelper.widgetComparator
                    ).collect(Collectors.toList())

                // Tries 2 by 2, then 2 by 1, then the provider's span, which defaults to 4 by 2
                // when provider info is missing.
                var bitmap = buildPreview(context, cardWidgetItemList, 2, 2)
                if (bitmap == null) {
                    bitmap = buildPreview(context, cardWidgetItemList, 2, 1)
                }
                // This last attempt is made only for card package items, because only they carry a
                // provider span.
                if (bitmap == null && metaInfo.mPkgItem is CardWidgetPackageItemInfo) {
                    bitmap = buildPreview(
                        context,
                        cardWidgetItemList,
                        metaInfo.mPkgItem.categoryInfo.cardWidgetProviderInfo?.getSpanX()
                            ?: 4,
                        metaInfo.mPkgItem.categoryInfo.cardWidgetProviderInfo?.getSpanY()
                            ?: 2
                    )
                }
                return bitmap!!
            }
        }
    }

    /**
     * Used for code 4, the share cards. It shows a bar of circular avatars, one per distinct
     * package name, and resolves each avatar through the picker's share-user view model.
     */
    class ShareCardViewHolder(
        view: View,
        private val deviceProfile: WidgetsDeviceProfile,
        private val picker: WidgetsListCallback?
    ) :
        RecyclerView.ViewHolder(view) {

        private val circleImageBar: CircleImageBar = view.requireViewById(R.id.circle_image_bar)

        // 卡片标题
        private val title: TextView = view.requireViewById(R.id.title)
        private val groupPreview: ImageView = view.requireViewById(R.id.group_preview)

        init {
            itemView.layoutParams.width = deviceProfile.previewWidth
            // The item width is also used as a height. The padding below is half the gap between
            // the item width and the card width.
            val height = itemView.layoutParams.width
            val cardView: View = view.requireViewById(R.id.card_view)
            val cardViewParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
            cardViewParams.width = deviceProfile.previewCardWidth
            cardViewParams.height = cardViewParams.width
            // 标题左右 padding，使其与卡片居中对齐
            val padding = ((height - cardViewParams.width) / 2)
            // The preview's top margin is set from the inset, truncated to whole pixels.
            groupPreview.layoutParams = (groupPreview.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = deviceProfile.previewTopInset.toInt()
            }
            // Only the horizontal padding is replaced. The top and bottom padding from the layout
            // are kept.
            title.setPadding(
                padding,
                title.paddingTop,
                padding,
                title.paddingBottom
            )
            cardView.layoutParams = cardViewParams
            cardView.setOnClickListener { onItemClicked() }
            cardView.setOnLongClickListener { onItemClicked(); true }
            // The bar calls this loader once per image key, and each avatar view is handled by
            // bindAvatar.
            circleImageBar.imageLoader = { data, iv ->
                bindAvatar(data, view, iv as CircleImageView)
            }
        }

        /**
         * The tag must be set here for onItemClicked to find the entry.
         */
        fun bind(metaInfo: WidgetsListHeaderEntry, position: Int) {
            itemView.tag = metaInfo
            setShareImages(metaInfo)
        }

        private fun setShareImages(metaInfo: WidgetsListHeaderEntry) {
            // Duplicate package names are removed first, so each package appears once in the
            // avatar bar.
            val packageNames = metaInfo.getDistinctPackageNames()
            circleImageBar.setImages(packageNames)
        }


        // 加载头像
        private fun loadAvatar(
            view: View,
            holder: ShareCardViewHolder,
            avatarImageView: CircleImageView,
            newUserInfo: UserInfo?
        ) {
            // A missing user or a missing avatar both lead to the default image.
            val avatar = newUserInfo?.getAvatar()
            if (avatar != null) {
                val path = avatar.resolveAvatar(view.context)
                // Falls back to the default avatar when the path cannot be resolved or when the
                // Glide chain returns null. Both memory and disk caching are off for user avatars.
                if (path == null || Glide.with(avatarImageView).load(path)
                        .placeholder(R.drawable.avatar_placeholder_share_card_user)
                        .error(R.drawable.ic_share_card_avatar_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .into(avatarImageView) == null
                ) {
                    holder.loadDefaultAvatar(avatarImageView)
                }

            } else {
                holder.loadDefaultAvatar(avatarImageView)
            }
        }

        private fun bindAvatar(avatarKey: Any?, view: View, avatarImageView: CircleImageView) {
            // The placeholder is shown at once, so a recycled avatar view does not show the
            // previous user while the lookup runs.
            avatarImageView.setImageResource(R.drawable.avatar_placeholder_share_card_user)
            if (avatarKey != null) {
                // The key is cast to String. If the picker or its view model is null, no lookup is
                // made and the placeholder stays.
                picker?.shareUserViewModel?.requestUser(avatarKey as String) { newUserInfo ->
                    loadAvatar(view, this, avatarImageView, newUserInfo)
                }
            } else {
                loadDefaultAvatar(avatarImageView)
            }
        }

        // 数据没有头像时加载默认头像
        private fun loadDefaultAvatar(avatarImageView: ImageView) {
            // The bundled default resource can be cached on disk, unlike user avatars. dontAnimate
            // avoids a fade when it replaces the placeholder.
            Glide.with(avatarImageView)
                .load(R.drawable.ic_share_card_avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .into(avatarImageView)
        }

        /**
         * Works like the other card holders: a tap or long press forwards the tagged header to the
         * picker.
         */
        private fun onItemClicked() {
            val entry = itemView.tag as? WidgetsListHeaderEntry
            if (entry != null) {
                picker?.onCardItemClick(entry)
            }
        }
    }
}
