/*
 * Shows the details of one selected widget package inside a widget picker: a title row with edit,
 * AI-edit and close controls, a horizontal pager of widget previews with a page indicator, and a
 * describe container that follows the pager. setSelectInfo loads an entry by sorting its widgets,
 * precomputing per-item center distances into widgetItemCenterDxMap, fixing the pager padding and
 * submitting the list to the lazily built preview adapter. PageScrollListener adds each scroll dx
 * to totalDx and uses that map to turn the pager offset into a scroll offset and text alpha for
 * the describe container. Touches over the describe container are intercepted here and forwarded
 * by hand, with a GestureDetector for taps and long presses. The picker callback is looked up on
 * attach and cleared on detach, and the adapter gets its callbacks and is bound to the pager only
 * in onAttachedToWindow.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView


import com.android.launcher3.Flags
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.databinding.NtWidgetPickerDetailsBinding
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.util.Themes
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.PendingAddCardInfo
import com.taltato.launcher.card.ai.IxnoVan
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo

import java.util.stream.Collectors

import kotlin.math.min

import ixnovan.recommend.WidgetPreviewAdapter
import ixnovan.recommend.WidgetsDeviceProfile
import ixnovan.recommend.WidgetsListCallback
import app.binder.Logger
import app.card.CardWidgetManager
import app.db.WidgetListHelper
import app.status.CardWidgetItem
import app.status.isCardWidgetEntry
import launcher.extras.SearchActions

class NtWidgetPickerDetails @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    companion object {
        const val TAG = "NtWidgetPickerDetails"
        const val PACKAGE_FEEDBACK = "com.taltato.logkit"
        const val ACTION_FEEDBACK = "logkit.intent.action.FEEDBACK"
        /**
         * State codes kept in currentIxnoVanState and passed to the describe container; DEFAULT
         * means the selected entry has no matching AI widget.
         */
        const val CURRENT_AI_WIDGET_STATE_DEFAULT = 0
        const val CURRENT_AI_WIDGET_STATE_ADDED = 1
        const val CURRENT_AI_WIDGET_STATE_UPDATED = 2
        /**
         * Sentinel for currentIxnoVanId when no AI widget was found for the current entry.
         */
        const val WIDGET_ID_INVALID = -1
    }

    internal val binding: NtWidgetPickerDetailsBinding
    /**
     * Built on first use and captures picker as it is at that moment, which may still be null;
     * onAttachedToWindow calls setCallbacks later to supply the callback.
     */
    private val widgetPreviewAdapter by lazy { WidgetPreviewAdapter(deviceProfile, picker) }

    private val radius: Float
    internal val deviceProfile: WidgetsDeviceProfile
    private var picker: WidgetsListCallback? = null
    private val titleMarginStart: Int
    private var initialX = 0f
    private var initialY = 0f
    private var isMoving = false
    private var isLongPress = false
    private val gestureDetector: GestureDetector
    private var isClickDescribeContainer = false
    private var dotAttachHelper: DotAttachHelper? = null
    /**
     * Last list handed to the adapter; setSelectInfo compares its size, and onItemRemoved builds
     * the shortened list from it.
     */
    private var currentWidgetsList: List<WidgetItem>? = null
    /**
     * Padding now applied to both sides of the pager, compared before re-padding so the list is
     * only cleared when the value really changes.
     */
    private var currentRvHorizontalPaddingValue: Int = 0
    /**
     * Maps item index to a pair: the distance from the previous item's center to this one, and the
     * running distance from item 0's center. calculateItemCenterDx fills it.
     */
    internal val widgetItemCenterDxMap = HashMap<Int, Pair<Int, Int>>()
    /**
     * Signed sum of the pager's horizontal scroll deltas. calculateItemCenterDx resets it to 0,
     * and onItemRemoved corrects it when the pager steps back.
     */
    var totalDx = 0
    private val ixnoVanEditDialogWidth: Int;
    var currentIxnoVanId = -1;
    var currentIxnoVanState = CURRENT_AI_WIDGET_STATE_DEFAULT

    init {
        binding = NtWidgetPickerDetailsBinding.inflate(LayoutInflater.from(context), this, true)
        deviceProfile = WidgetsDeviceProfile.getInstance(context)
        radius = resources.getDimension(R.dimen.widget_full_sheet_container_corner)
        titleMarginStart =
            context.resources.getDimensionPixelSize(R.dimen.widget_list_entry_spacing)
        ixnoVanEditDialogWidth =
            context.resources.getDimensionPixelSize(R.dimen.ai_widget_edit_dialog_width)
        currentIxnoVanId = WIDGET_ID_INVALID;
        // Default side padding; setSelectInfo switches to previewBoundsLarge.left when the first
        // item spans 4 columns.
        currentRvHorizontalPaddingValue = deviceProfile.centeredRect.left

        // Rounded outline with the sheet corner radius; clipToOutline then clips children to these
        // corners.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(Rect(0, 0, view.width, view.height), radius)
            }
        }
        clipToOutline = true
        setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.nt_widget_full_sheet_detail_bg_color
            )
        )
        // Snaps the pager one page at a time. The same instance goes to PageScrollListener so it
        // can read the snap view and the remaining snap distance.
        val pagerSnapHelper = PagerSnapHelper().also {
            it.attachToRecyclerView(binding.widgetPreviewPage)
        }

        binding.widgetPreviewPage.apply {
            layoutManager = WidgetPickerDetailLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setPadding(
                currentRvHorizontalPaddingValue,
                0,
                currentRvHorizontalPaddingValue,
                0
            )
            // Padding without clipping lets neighboring previews show in the side gaps while the
            // current one sits centered.
            clipToPadding = false
            addOnScrollListener(PageScrollListener(this, this@NtWidgetPickerDetails, pagerSnapHelper))
            setRecycledViewPool(RecyclerView.RecycledViewPool())
            setItemViewCacheSize(3)
        }

        binding.pageIndicator.apply {
            // Unselected dots use the theme dot color at half alpha and the selected dot uses it
            // at full alpha.
            val attachedColor =
                Color.valueOf(Themes.getAttrColor(context, R.attr.pageIndicatorDotColor))
            val detachedColor = Color.valueOf(
                attachedColor.red(),
                attachedColor.green(),
                attachedColor.blue(),
                0.5f
            )
            setDotColor(detachedColor.toArgb())
            setSelectedDotColor(
                Color.valueOf(
                    attachedColor.red(),
                    attachedColor.green(),
                    attachedColor.blue(),
                    1f
                ).toArgb()
            )
        }
        // Toggles edit mode. Entering it hides the describe container's add button first; leaving
        // it does not bring the button back here.
        binding.tvEdit.setOnClickListener {
            val isEditMode = !widgetPreviewAdapter.editMode
            if (isEditMode) {
                binding.widgetDescribeContainer.hideAddButton(true)
            }
            setEditMode(isEditMode, true)
        }
        binding.closeButton.setOnClickListener {
            picker?.onDetailClose()
        }
        // Fed only from onTouchEvent while the touch started inside the describe container. A long
        // press only sets a flag that ACTION_UP reads.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onLongPress(e: MotionEvent) {
                isLongPress = true
            }

            // Runs once the double-tap timeout has passed, and forwards the tap only when
            // tap-to-add is enabled and the adapter is not in edit mode.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (Flags.enableWidgetTapToAdd() && !widgetPreviewAdapter.editMode) {
                    binding.widgetDescribeContainer.desPageViewItemClick(e)
                    return true
                }
                return false
            }
        })
    }

    /**
     * Updates the edit label and optionally pushes the mode to the adapter. The title padding is
     * then recomputed because the label's width changes with its text.
     */
    fun setEditMode(editMode: Boolean, submitList: Boolean) {
        widgetPreviewAdapter.editMode = editMode
        binding.tvEdit.setText(
            if (editMode) R.string.share_card_drawer_detail_edit_done
            else R.string.share_card_drawer_detail_edit
        )
        if (submitList) {
            widgetPreviewAdapter.updateEditMode(editMode)
        }
        adjustTitlePadding()
    }

    /**
     * Gives the title the same padding on both sides, sized by the wider of the two side controls,
     * so the title stays centered. Example: close 48 + margin 16 = 64, edit text 80 + margin 8 =
     * 88, spacing 12, which gives padding 100 on each side.
     */
    private fun adjustTitlePadding() {
        val closeParams =
            binding.closeButton.layoutParams as MarginLayoutParams
        val closeTotal = closeParams.width + closeParams.marginEnd

        var editTotal = 0
        if (binding.tvEdit.visibility == VISIBLE) {
            // Measures with UNSPECIFIED to get the text's natural width, which is valid even
            // before this layout pass.
            binding.tvEdit.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            val editWidth = binding.tvEdit.measuredWidth
            val editParams =
                binding.tvEdit.layoutParams as MarginLayoutParams
            editTotal = editWidth + editParams.marginStart
        }
        val horizontalPadding = maxOf(editTotal, closeTotal) + titleMarginStart
        binding.widgetTitle.setPadding(
            horizontalPadding,
            binding.widgetTitle.paddingTop,
            horizontalPadding,
            binding.widgetTitle.paddingBottom
        )
    }

    /**
     * Keeps the describe container's callback in step with this view's own.
     */
    private fun setPicker(picker: WidgetsListCallback?) {
        this.picker = picker;
        binding.widgetDescribeContainer.setPicker(picker)
    }

    /**
     * Does nothing for entries whose package item is not a CardWidgetPackageItemInfo, so the
     * previous content stays. The AI state is reset first so a stale id never carries over to a
     * new entry.
     */
    fun setSelectInfo(info: WidgetsListHeaderEntry) {
        currentIxnoVanState = CURRENT_AI_WIDGET_STATE_DEFAULT
        currentIxnoVanId = WIDGET_ID_INVALID
        if (info.mPkgItem is CardWidgetPackageItemInfo) {
            binding.widgetTitle.isVisible = true
            binding.widgetTitleAddButton.isVisible = false
            binding.widgetTitle.text = (info.mPkgItem as CardWidgetPackageItemInfo).resolveTitle(
                context
            )
            // Runs before setAiEditModeEnable, which may hide the title just made visible and show
            // the status button instead.
            setEditModeEnable(info.isCardWidgetEntry())
            setAiEditModeEnable(info)

            // Expects at least one widget, since widgetList[0] is read below.
            val widgetList: List<WidgetItem> = info.mWidgets.stream()
                .sorted(WidgetListHelper.widgetComparator)
                .collect(Collectors.toList())
            // Recomputes the center map and resets totalDx before the new list reaches the pager.
            calculateItemCenterDx(widgetList)

            // A change in item count submits null first, so the new list is not bound against the
            // old one.
            if (currentWidgetsList == null || currentWidgetsList!!.size != widgetList.size) {
                widgetPreviewAdapter.submitList(null)
            }

            currentWidgetsList = widgetList
            val currentWidgetItem = widgetList[0]
            if (currentWidgetItem is CardWidgetItem) {
                // Chooses padding from the first item only: a 4-span item uses
                // previewBoundsLarge.left, and any other span uses centeredRect.left.
                val newPadding = if (currentWidgetItem.spanX == 4) deviceProfile.previewBoundsLarge.left else deviceProfile.centeredRect.left
                if (currentRvHorizontalPaddingValue != newPadding) {
                    binding.widgetPreviewPage.setPadding(
                        newPadding,
                        0,
                        newPadding,
                        0
                    )
                    widgetPreviewAdapter.submitList(null)
                    currentRvHorizontalPaddingValue = newPadding
                }
            }

            binding.widgetDescribeContainer.updatePreviewInfo(widgetList)
            // The callback runs after the list is applied and moves the indicator, pager and
            // describe container back to page 0.
            widgetPreviewAdapter.submitList(widgetList) {
                binding.pageIndicator.setCurrentPosition(0)
                binding.widgetPreviewPage.scrollToPosition(0)
                binding.widgetDescribeContainer.setScrollPosition(0, 0)
            }
        }
    }

    /**
     * Each item is cast to CardWidgetItem, so every item must be one. Example with widths 300,
     * 600, 300: index 0 gives (0,0), index 1 gives (150+300+1=451, 451), index 2 gives
     * (300+150+1=451, 902).
     */
    private fun calculateItemCenterDx(currentWidgetList: List<WidgetItem>) {
        totalDx = 0
        widgetItemCenterDxMap.clear()
        var previousViewWidth = 0
        var totalDxValue = 0
        for ((index, widgetItem) in currentWidgetList.withIndex()) {
            val cardItem = widgetItem as CardWidgetItem;
            // A 4-span card is treated as previewBoundsLarge.left wide; any other span uses
            // previewSlotWidth.
            val viewWidth =
                if (cardItem.cardWidgetInfo.getSpanX() == 4) deviceProfile.previewBoundsLarge.left else deviceProfile.previewSlotWidth
            if (index == 0) {
                widgetItemCenterDxMap[index] = Pair(0, 0)
                previousViewWidth = viewWidth
            } else {
                val itemCenterDx = previousViewWidth / 2 + viewWidth / 2 + 1
                totalDxValue += itemCenterDx
                previousViewWidth = viewWidth
                widgetItemCenterDxMap[index] = Pair(itemCenterDx, totalDxValue)
            }
        }
    }

    internal fun getPageSize(): Int {
        return widgetPreviewAdapter.itemCount
    }

    /**
     * Drops the fraction, so 1.5 selects page 1.
     */
    internal fun onPageScrolled(currentPageScrolled: Float) {
        binding.widgetDescribeContainer.setCurrentPageIndex(currentPageScrolled.toInt())
    }

    /**
     * The AI-edit button appears only when the provider meta info has a bundle id. If the host's
     * manager knows a widget for the card id, the title gives way to a status label and the state
     * and widget id are recorded.
     */
    private fun setAiEditModeEnable(widgetEntry: WidgetsListHeaderEntry) {
        val pkgItem: CardWidgetPackageItemInfo =
            widgetEntry.mPkgItem as CardWidgetPackageItemInfo
        val metaInfo: CardWidgetMetaInfo? =
            pkgItem.categoryInfo.cardWidgetProviderInfo
        val isIxnoVan = metaInfo != null && metaInfo.hasBundleId()
        binding.tvAiEdit.visibility = if (isIxnoVan) VISIBLE else GONE
        if (isIxnoVan) {
            binding.tvAiEdit.contentDescription =
                resources.getString(R.string.big_folder_more_for_accessibility)
            binding.tvAiEdit.setOnClickListener { view ->
                showCustomPopup(
                    view,
                    widgetEntry
                )
            }
            pkgItem.categoryInfo.cardWidgetProviderInfo?.let {
                val cardId = it.cardId
                // Assumes the launcher is an NTLauncher; when it has no card widget host,
                // findWidget is not reached and no AI widget is recorded.
                val launcher = Launcher.getLauncher(
                    context
                ) as NTLauncher
                val nothingCardWidgetHost = launcher.cardWidgetHost
                val ixnoVan: IxnoVan? = nothingCardWidgetHost?.ixnoVanManager?.findWidget(
                    cardId
                )
                if (ixnoVan != null) {
                    binding.widgetTitle.visibility = GONE;
                    // A version update gives the UPDATED state and label; otherwise the widget
                    // counts as ADDED.
                    if (it.isVersionUpdate) {
                        binding.widgetTitleAddButton.text =
                            context.getString(R.string.ai_widget_had_update);
                        currentIxnoVanState = CURRENT_AI_WIDGET_STATE_UPDATED
                    } else {
                        binding.widgetTitleAddButton.text =
                            context.getString(R.string.ai_widget_had_added);
                        currentIxnoVanState = CURRENT_AI_WIDGET_STATE_ADDED
                    }
                    currentIxnoVanId = ixnoVan.widgetId;
                    binding.widgetTitleAddButton.visibility = VISIBLE;
                }
            }
        }
        // Runs for every card entry, passing DEFAULT when no AI widget was matched.
        binding.widgetDescribeContainer.setCurrentWidgetState(currentIxnoVanState)
    }

    /**
     * Every selection also leaves edit mode, even when the edit button stays visible.
     */
    private fun setEditModeEnable(enable: Boolean) {
        binding.tvEdit.visibility = if (enable) VISIBLE else GONE
        setEditMode(false, true)
    }

    /**
     * Shows a small menu under the AI-edit button. Feedback starts an external activity in a new,
     * cleared task, and delete hands the whole entry to the picker for removal. Both dismiss the
     * popup.
     */
    private fun showCustomPopup(anchorView: View, entry: WidgetsListHeaderEntry) {
        val popupView: View = LayoutInflater.from(anchorView.context)
            .inflate(R.layout.nt_ai_widget_edit_popup_menu_layout, null)

        // The last argument makes the popup non-focusable; outside touches still dismiss it
        // because isOutsideTouchable is set below.
        val popupWindow = PopupWindow(
            popupView, ixnoVanEditDialogWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = 0f

        val feedback = popupView.findViewById<TextView>(R.id.feedback)
        feedback.setOnClickListener { v: View? ->
            val feedbackIntent = Intent()
            feedbackIntent.`package` = PACKAGE_FEEDBACK
            feedbackIntent.action = ACTION_FEEDBACK
            feedbackIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            SearchActions.startActivityWithOptions(
                context,
                feedbackIntent
            )
            popupWindow.dismiss()
        }
        val delete = popupView.findViewById<TextView>(R.id.delete)
        delete.setOnClickListener { v: View? ->
            picker?.onRemoveItemClick(entry)
            popupWindow.dismiss()
        }

        // Drops the menu 8 pixels below the anchor with no horizontal shift.
        popupWindow.showAsDropDown(
            anchorView, 0,
            8
        )
    }

    /**
     * The picker is looked up from the parent chain on every attach. The adapter is bound to the
     * pager here, so the pager has no adapter before the first attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setPicker(WidgetsListCallback.findCallback(parent))
        widgetPreviewAdapter.setCallbacks(picker)
        binding.widgetPreviewPage.adapter = widgetPreviewAdapter

        // Detaching any earlier helper first keeps repeated attaches from leaving two helpers
        // bound to the indicator.
        dotAttachHelper?.detach()
        dotAttachHelper = DotAttachHelper().also {
            it.attach(binding.pageIndicator, binding.widgetPreviewPage)
        }
    }

    /**
     * Clears the callback on this view and the describe container and unbinds the dot helper; the
     * adapter keeps the callbacks it was given.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setPicker(null)
        dotAttachHelper?.detach()
    }

    /**
     * The flag is reset on every event. Returning true for an event inside the container's bounds,
     * including ACTION_DOWN, sends the rest of that gesture to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        isClickDescribeContainer = false
        if (NtDescribePageView.isInViewBounds(
                binding.widgetDescribeContainer,
                ev.x.toInt(),
                ev.y.toInt()
            )
        ) {
            //拦截描述布局内的触摸事件，在 onTouchEvent 中手动传递
            isClickDescribeContainer = true
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Tracks the down point and marks movement past touch slop. handled is true on DOWN and for
     * moves within slop, and it is passed to the describe container's press feedback. Events in
     * the describe area go to it and to the gesture detector; unless the detector consumes one,
     * every event also reaches the pager, so swipes there still page it.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var handled = false;
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = ev.x
                initialY = ev.y
                isMoving = false
                isLongPress = false
                handled = true;
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(ev.x - initialX)
                val dy = Math.abs(ev.y - initialY)
                // Slop is checked per axis: with slop 8, dx 5 and dy 9 counts as moving.
                if (dx > ViewConfiguration.get(context).scaledTouchSlop || dy > ViewConfiguration.get(
                        context
                    ).scaledTouchSlop
                ) {
                    isMoving = true
                } else {
                    handled = true;
                }
            }

            MotionEvent.ACTION_UP -> {
                // A long press released without moving counts as an item click, because the
                // gesture detector does not report single taps after a long press.
                if (!isMoving && isLongPress) {
                    if (Flags.enableWidgetTapToAdd()) {
                        if (!isInItemEditMode()) {
                            binding.widgetDescribeContainer.desPageViewItemClick(ev)
                            return true
                        }
                    }
                }
            }
        }
        if (isClickDescribeContainer) {
            binding.widgetDescribeContainer.setShowButtonClickPress(ev, handled)
            binding.widgetDescribeContainer.onTouchEvent(ev)
            if (gestureDetector.onTouchEvent(ev)) {
                return true
            }
        }
        return binding.widgetPreviewPage.onTouchEvent(ev)
    }

    /**
     * The adapter's edit flag only counts while the edit button is visible.
     */
    fun isInItemEditMode(): Boolean {
        return binding.tvEdit.visibility == VISIBLE && widgetPreviewAdapter.editMode
    }

    /**
     * Only views tagged with a PendingAddCardInfo trigger an add, and only when tap-to-add is on
     * and the adapter is not in item edit mode.
     */
    fun previewItemClick(view: View) {
        val pendingInfo = view.tag as? PendingAddCardInfo
        if (pendingInfo != null && Flags.enableWidgetTapToAdd() && !isInItemEditMode()) {
            binding.widgetDescribeContainer.previewImageItemClick(pendingInfo)
        }
    }


    /**
     * Keeps the describe container in step with the preview pager: it reports the fractional page
     * and shifts the text in proportion to how far the pager has moved between two item centers.
     */
    internal class PageScrollListener(
        private val pageView: RecyclerView,
        private val details: NtWidgetPickerDetails,
        private val snapHelper: PagerSnapHelper
    ) : RecyclerView.OnScrollListener() {

        /**
         * Posting defers the reset until the current scroll and layout pass finishes. The
         * container then snaps to its current page at offset 0 and all text returns to full alpha.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                pageView.post {
                    resetDescribeScroll(details)
                }
            }
        }

        private fun resetDescribeScroll(details: NtWidgetPickerDetails) {
            details.binding.widgetDescribeContainer.setScrollPosition(details.binding.widgetDescribeContainer.getCurrentPageIndex(), 0)
            details.binding.widgetDescribeContainer.setAllTextViewAlpha(1f)
        }

        /**
         * Page value example: first visible item 2, width 300 (threshold 30). A snap distance of 5
         * with snap view 2 gives 2.0, with snap view 3 gives 3.0, and a distance of 120 gives 2.5.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManger = pageView.layoutManager as LinearLayoutManager
            val currentItemView =
                layoutManger.findViewByPosition(layoutManger.findFirstVisibleItemPosition())
            if (currentItemView != null) {
                val currentPosition = layoutManger.findFirstVisibleItemPosition()
                val currentItemViewWidth = currentItemView.width
                val snapView = snapHelper.findSnapView(pageView.layoutManager)
                val snapDistance: IntArray? = if (snapView != null) {
                    snapHelper.calculateDistanceToFinalSnap(
                        pageView.layoutManager as LinearLayoutManager,
                        snapView
                    )
                } else null
                val snapDistancePosition: Int =
                    if (snapView != null) recyclerView.getChildAdapterPosition(snapView) else 0
                // dx keeps its sign, and the math below uses the absolute value so both scroll
                // directions work the same way.
                details.totalDx += dx
                val currentPageScrolledValue =
                    if (Math.abs(snapDistance?.get(0) ?: 0) <
                        (currentItemViewWidth / 10) &&
                        (snapDistancePosition == currentPosition)
                    ) {
                        currentPosition.toFloat()
                    } else if (Math.abs(snapDistance?.get(0) ?: 0) <
                        (currentItemViewWidth / 10) &&
                        (snapDistancePosition != currentPosition)
                    ) {
                        currentPosition + 1f
                    } else {
                        currentPosition + .5f
                    }
                // Values past the last page are not reported.
                if (currentPageScrolledValue <= details.getPageSize() - 1) {
                    details.onPageScrolled(currentPageScrolledValue)
                }
                val currentInfo = details.widgetItemCenterDxMap[snapDistancePosition] ?: Pair(
                    0, 0
                )
                val currentCenterDx = currentInfo.first
                val currentCenterEndValue = currentInfo.second
                // A zero total means the pager rests on the first item, with nothing to
                // interpolate.
                if (Math.abs(details.totalDx) == 0) {
                    return
                }
                // Past the snapped item's center, the offset moves toward the next item. Example
                // with map (451,451),(451,902): snap 1, totalDx 677 gives alpha (677-451)/451 ≈
                // 0.5, and with a screen width of 1080 the scroll is about 540.
                if (Math.abs(details.totalDx) > currentCenterEndValue &&
                    snapDistancePosition + 1 <= details.getPageSize() - 1
                ) {
                    val nextInfo = details.widgetItemCenterDxMap[snapDistancePosition + 1] ?: Pair(
                        0, 0
                    )
                    val alphaValue =
                        ((Math.abs(details.totalDx) - currentCenterEndValue).toFloat()) / (nextInfo.first.toFloat())
                    val scrollValue = (details.deviceProfile.screenWidth) * alphaValue
                    details.binding.widgetDescribeContainer.setScrollPosition(
                        snapDistancePosition,
                        scrollValue.toInt()
                    )
                    details.binding.widgetDescribeContainer.setTextViewAlpha(
                        snapDistancePosition + 1, alphaValue
                    )
                } else if (snapDistancePosition - 1 >= 0) {
                    val preInfo = details.widgetItemCenterDxMap[snapDistancePosition - 1] ?: Pair(
                        0, 0
                    )
                    val alphaValue =
                        ((Math.abs(details.totalDx) - preInfo.second).toFloat()) / currentCenterDx.toFloat()
                    val scrollValue = (details.deviceProfile.screenWidth) * alphaValue
                    details.binding.widgetDescribeContainer.setScrollPosition(
                        snapDistancePosition - 1,
                        scrollValue.toInt()
                    )
                    details.binding.widgetDescribeContainer.setTextViewAlpha(
                        snapDistancePosition, alphaValue
                    )
                }
            }
        }
    }

    /**
     * Matches by identity, so only the same instance is removed; if it appears twice, the last
     * index wins. An item that is not in the list is logged and ignored.
     */
    fun onItemRemoved(cardWidgetItem: WidgetItem) {
        if (currentWidgetsList == null) return
        val newWidgetList = currentWidgetsList!!.toMutableList()
        var currentRemoveIndex = -1
        for ((index, widgetItem) in currentWidgetsList!!.withIndex()) {
            if (cardWidgetItem === widgetItem) {
                currentRemoveIndex = index
            }
        }
        if (currentRemoveIndex < 0) {
            Logger.log(
                TAG,
                "onItemRemoved but index is $currentRemoveIndex"
            )
            return
        }
        newWidgetList.removeAt(currentRemoveIndex)

        // 如果不是最后一个元素，删除元素后自动滚动到下一个元素
        // 否则自动回到上一个元素
        val next = min(currentRemoveIndex, newWidgetList.lastIndex)
        currentWidgetsList = newWidgetList
        if (next != currentRemoveIndex) {
            // 注意，这里删除的是最后一个元素
            // 且滚动位置为上一个元素
            widgetItemCenterDxMap.get(currentRemoveIndex)?.first.let {
                if (isRtl) {
                    totalDx += it ?: 0
                } else
                    totalDx -= it ?: 0
            }
        }
        // calculateItemCenterDx zeroes totalDx, so the adjusted value is saved and restored to
        // keep matching the pager's real offset.
        val finalTotalDx = totalDx
        calculateItemCenterDx(newWidgetList)
        totalDx = finalTotalDx
        binding.widgetDescribeContainer.updatePreviewInfo(newWidgetList)
        binding.widgetDescribeContainer.setCurrentPageIndex(next)
        binding.widgetDescribeContainer.setScrollPosition(next, 0)
        widgetPreviewAdapter.submitList(newWidgetList)
    }

    /**
     * Sends nothing when no card meta info exists for the stored id.
     */
    fun updateIxnoVan() {
        // The id is WIDGET_ID_INVALID unless setAiEditModeEnable found an AI widget for the
        // current entry; the card service resets the card that widget shows.
        CardWidgetManager.obtain(context).run { getCardMetaInfo(currentIxnoVanId)?.let { notifyWidgetUpdate(it.cardId) } }
    }
}
