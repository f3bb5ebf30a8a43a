package com.taltato.launcher.widgets.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.android.launcher3.Flags
import com.android.launcher3.R
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.widget.WidgetCell
import com.taltato.launcher.card.PendingAddCardInfo
import com.taltato.launcher.card.PendingAddShareCardInfo

import app.status.CardWidgetItem
import app.sharecard.LauncherShareInfo
import app.sharecard.ShareCardWidgetItem
import app.layout2.applyAddButtonStyle
import debug.DebugAssert
import viewanim.AnimationInterpolators
import ixnovan.recommend.WidgetsListCallback

/**
 * A customized FrameLayout that displays preview information for widget items, one page per item.
 *
 * This view is used to show the widget's label, dimension and description, and provides
 * the interaction for clicking on a widget item to display an add button.
 * Manages state for the currently pending or displayed "add" button overlay.
 *
 * @property picker A reference to the [WidgetsListCallback] to delegate
 * actions like handling widget additions.
 */
class NtDescribePageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    /**
     * 1 blocks showing the add button, and 2 switches its label to update.
     */
    private var currentWidgetState = 0
    private var isShowingAddButton = false
    private var pendingAddCardInfo: PendingAddCardInfo? = null
    private var picker: WidgetsListCallback? = null
    private var topViewContainerList: MutableList<FrameLayout> =
        ArrayList<FrameLayout>()
    private var widgetAddButtonList: MutableList<Button> =
        ArrayList<Button>()
    private var widgetTextContainerList =
        ArrayList<LinearLayout>()
    /**
     * -1 means no button is shown, and otherwise it is the pendingId of the item whose button is
     * visible.
     */
    private var showingAddButtonIndex: Int = -1
    /**
     * This stays -1 until updatePreviewInfo sets it to 0.
     */
    private var currentPageIndex: Int = -1
    private val inflater = LayoutInflater.from(context)

    fun getCurrentPageIndex(): Int {
        return currentPageIndex
    }

    fun setCurrentPageIndex(index: Int) {
        this.currentPageIndex = index
    }

    fun getCurrentWidgetState(): Int {
        return currentWidgetState
    }

    fun setCurrentWidgetState(state: Int) {
        this.currentWidgetState = state
    }

    fun getPicker(): WidgetsListCallback? {
        return picker
    }

    fun setPicker(picker: WidgetsListCallback?) {
        this.picker = picker
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentLeft = this.paddingLeft
        val top = this.paddingTop
        val childWidth = this.measuredWidth

        for ((index, child) in this.children.withIndex()) {
            val width = child.measuredWidth
            val height = child.measuredHeight

            val childIndex = if (this.isLayoutRtl()) {
                childCount - 1 - index
            } else {
                index
            }
            // Pages sit one full view width apart, and RTL mirrors their order. Example: width
            // 1000, 3 children, RTL, index 0 gives childIndex 2, so left = 2000 + paddingLeft.
            currentLeft = maxOf(0, childIndex) * childWidth + this.paddingLeft

            child.layout(currentLeft, top, currentLeft + width, top + height)
        }
    }

    fun desPageViewItemClick(e: MotionEvent) {
        if (this.isShowingAddButton && currentPageIndex == showingAddButtonIndex) {
            if (this.isInShowButtonRegion(e)) {
                // Click on the add button
                widgetAddButtonList[currentPageIndex].performClick()
            } else {
                // Click anywhere to dismiss the button.
                hideAddButton(true)
            }
        } else if (isShowingAddButton) {
            // The button is on another page, so it is removed without animation before a new one
            // shows on this page.
            hideAddButton(false)
            // The tag is set only when Flags.enableWidgetTapToAdd() was on during
            // updatePreviewInfo. A null tag makes this cast throw.
            showAddButton(widgetTextContainerList[currentPageIndex].getTag() as PendingAddCardInfo)
        } else {
            showAddButton(widgetTextContainerList[currentPageIndex].getTag() as PendingAddCardInfo)
        }
    }

    /**
     * Checks if a given touch event occurred inside the bounds, widened by the touch slop,
     * of the "add" button on the current page.
     *
     * This is used to differentiate a click intended to trigger the add action from a click
     * that should simply dismiss the button.
     *
     * @param e The [MotionEvent] to check.
     * @return `true` if the touch was within the add button's bounds, `false` otherwise.
     */
    private fun isInShowButtonRegion(e: MotionEvent): Boolean {
        val showAddButton: View = widgetAddButtonList[currentPageIndex]

        val location = IntArray(2)
        showAddButton.getLocationOnScreen(location)

        val bounds = Rect(location[0], location[1],
            location[0] + showAddButton.getMeasuredWidth(),
            location[1] + showAddButton.getMeasuredHeight()
        )

        // The slop is negated because Rect.inset with a negative value grows the rect outward.
        // Example: slop 8 and a 100x40 button at (50,300) gives (42,292)-(158,348).
        val touchSlop = -ViewConfiguration.get(getContext()).scaledTouchSlop
        bounds.inset(
            touchSlop,
            touchSlop
        )

        // rawX and rawY are screen coordinates, matching getLocationOnScreen above.
        return bounds.contains(e.rawX.toInt(), e.rawY.toInt())
    }

    /**
     * Hides the currently visible "add" button.
     *
     * @param animate If `true`, the button will fade out smoothly. If `false`, it will
     *                be made invisible immediately.
     */
    fun hideAddButton(animate: Boolean) {
        if (!isShowingAddButton) {
            return
        }
        isShowingAddButton = false
        // The index is read before it is reset to -1 below, so this order must stay.
        var btn: View = widgetAddButtonList[showingAddButtonIndex]
        val contentWrapper: View = widgetTextContainerList[showingAddButtonIndex]
        // Dropping the listener keeps a hidden button from still adding a card.
        btn.setOnClickListener(null)
        showingAddButtonIndex = -1
        pendingAddCardInfo = null

        if (!animate) {
            btn.visibility = INVISIBLE
            // Full alpha is restored explicitly because an earlier fadeThrough may have left the
            // text container faded.
            contentWrapper.visibility = VISIBLE
            contentWrapper.alpha = 1f
        } else {
            WidgetCell.fadeThrough(
                btn,
                contentWrapper,
                60,
                AnimationInterpolators.ITEM_FADE
            )
        }
    }

    /**
     * Displays an "add" button for the specified widget item.
     *
     * This overlays a button on top of the widget's description text.
     * It does nothing if a button is already shown or while [currentWidgetState] is 1.
     *
     * @param cardInfo The [PendingAddCardInfo] for the widget to be added.
     */
    private fun showAddButton(cardInfo: PendingAddCardInfo) {
        if (!isShowingAddButton) {
            // State 1 suppresses the button, and state 2 labels it as an update instead of an add.
            if (currentWidgetState != 1) {
                isShowingAddButton = true
                showingAddButtonIndex = cardInfo.getPendingId()

                widgetAddButtonList[showingAddButtonIndex].setTag(cardInfo)
                val l_res =
                    (if (currentWidgetState == 2) R.string.ai_widget_update_widget else R.string.widget_add_button_content_description)

                widgetAddButtonList[showingAddButtonIndex].contentDescription =
                    getContext().getString(
                        l_res,
                        cardInfo.getProviderInfo().getCardName(getContext()))

                widgetAddButtonList[showingAddButtonIndex]
                    .setOnClickListener(OnClickListener { v: View? ->
                        val novaLauncherWidgetOuterView: WidgetsListCallback? =
                            WidgetsListCallback.findCallback(this.getParent())
                        novaLauncherWidgetOuterView?.onAddButtonItemClick(
                            v!!
                        )
                    })

                setupIconOrTextButton()
                WidgetCell.fadeThrough(
                    widgetTextContainerList[showingAddButtonIndex],
                    widgetAddButtonList[showingAddButtonIndex],
                    60,
                    AnimationInterpolators.ITEM_FADE
                )
            }
        }
    }

    /**
     * Configures and styles the "add" button for the widget item.
     *
     * It determines the appropriate text label based on the current state (add vs. update)
     * and adjusts the button's padding and icon to ensure the text fits, potentially switching
     * to an icon-only representation if space is limited.
     */
    private fun setupIconOrTextButton() {
        val add_text = if (currentWidgetState == 2) {
            resources.getString(R.string.ai_widget_update_widget)
        } else {
            resources.getString(R.string.nt_widgets_drawer_add_widget_button_text)
        }

        val textBounds = Rect()
        val addButton = widgetAddButtonList[showingAddButtonIndex]
        addButton.paint.getTextBounds(add_text, 0, add_text.length, textBounds)

        val startPadding =
            resources.getDimensionPixelSize(R.dimen.nt_widget_cell_add_button_start_padding)
        val endMargin =
            resources.getDimensionPixelSize(R.dimen.nt_widget_cell_add_button_end_padding)
        val drawableWidth =
            resources.getDimensionPixelSize(R.dimen.nt_widget_cell_add_button_drawable_width)
        val drawablePadding: Int =
            resources.getDimensionPixelSize(R.dimen.nt_widget_cell_add_button_drawable_padding)

        // drawablePadding is left out of the fit test. Example: text 120 + start 16 + end 16 +
        // drawable 24 = 176. If this view is narrower than 176, only the icon is shown.
        val minTextViewWidth = textBounds.width() + startPadding + endMargin + drawableWidth

        // This compares against this view's width, since each page is one view width wide.
        if (minTextViewWidth > getMeasuredWidth()) {
            addButton.text = null

            addButton.setPaddingRelative(
                resources.getDimensionPixelSize(R.dimen.widget_cell_add_icon_button_start_padding),
                0,
                endMargin,
                0
            )

            addButton.compoundDrawablePadding = 0
        } else {
            addButton.text = add_text

            addButton.setPaddingRelative(startPadding, 0, endMargin, 0)

            addButton.compoundDrawablePadding = drawablePadding
        }
    }

    private fun setShareCardDesc(shareInfo: LauncherShareInfo, textView: TextView) {
        if (shareInfo.isPending) {
            textView.setText(R.string.share_card_drawer_detail_pending)
            return
        }
        // The text is cleared first so every early return below leaves it empty rather than stale.
        // The real text arrives later through the requestUser callback.
        textView.setText("")

        // 1: one-way share
        if (shareInfo.shareType == 1) {
            val userId: String? =
                if (shareInfo.isOwner) shareInfo.receiver else shareInfo.creator
            if (userId == null) return

            val showCallback = picker ?: return
            showCallback.shareUserViewModel?.also { userViewModel ->
                userViewModel.requestUser(userId) { userInfo ->
                    textView.text = context.getString(
                        if (shareInfo.isOwner) {
                            R.string.share_card_drawer_detail_shared_one_way_to
                        } else {
                            R.string.share_card_drawer_detail_shared_one_way_from
                        },
                        userInfo?.getName()
                    )
                }
            }
        } else {
            // displayName is passed to requestUser as the user id. A null value leaves the
            // description empty.
            val shareId = shareInfo.displayName ?: return
            val showCallback = picker ?: return
            showCallback.shareUserViewModel?.also { userViewModel ->
                userViewModel.requestUser(shareId) { userInfo ->
                    textView.text = context.getString(
                        R.string.share_card_drawer_detail_shared_with,
                        userInfo?.getName()
                    )
                }
            }
        }
    }

    /**
     * Handles the click event when a widget's preview image is tapped.
     *
     * This toggles the visibility of the "add" button for that widget item.
     *
     * @param cardInfo The [PendingAddCardInfo] of the widget that was clicked.
     */
    fun previewImageItemClick(cardInfo: PendingAddCardInfo) {
        if (isShowingAddButton) {
            // Tapping the item that already shows the button fades it out. Tapping another item
            // swaps the button over without animation.
            if (cardInfo.getPendingId() != showingAddButtonIndex) {
                hideAddButton(false)
                showAddButton(cardInfo)
            } else {
                hideAddButton(true)
            }
        } else {
            showAddButton(cardInfo)
        }
    }

    /**
     * Updates the alpha of all text and button containers within this view.
     *
     * @param alpha The new alpha value.
     */
    fun setAllTextViewAlpha(alpha: Float) {
        for (layout in topViewContainerList) {
            layout.setAlpha(alpha)
        }
    }

    /**
     * Sets the scroll position of this view.
     *
     * This method also correctly calculates the scroll offset based on the layout direction (RTL/LTR).
     *
     * @param index The index of the child view to scroll to.
     * @param offset The horizontal offset in pixels.
     */
    fun setScrollPosition(index: Int, offset: Int) {
        // Mirrored like onLayout so scrollX matches where the page was laid out. Example: width
        // 1000, 3 pages, RTL, index 0, offset 200 gives childIndex 2 and scrollX 2000 - 200 =
        // 1800. The clamp keeps an out-of-range index from giving a negative page.
        val childIndex = maxOf(
            0,
            if (this.isLayoutRtl()) {
                childCount - 1 - index
            } else {
                index
            })

        val xOffset = if (this.isLayoutRtl()) {
            -offset
        } else {
            offset
        }

        this.scrollTo(childIndex * measuredWidth + xOffset, 0)
    }

    /**
     * Sets the pressed state of the "add" button based on touch events.
     *
     * This is used to provide visual feedback when the user is pressing on the add button.
     * The button is only set to pressed if the touch occurs within its displayed bounds.
     * Nothing happens while no button is shown.
     *
     * @param e The [MotionEvent] for the touch.
     * @param isPressed `true` to set the button as pressed, `false` to release it.
     */
    fun setShowButtonClickPress(e: MotionEvent, isPressed: Boolean) {
        if (isShowingAddButton) {
            // The button shows as pressed only while the touch stays within the slop-widened
            // bounds, so dragging off releases it.
            widgetAddButtonList[showingAddButtonIndex].setPressed(isPressed && isInShowButtonRegion(e))
        }
    }

    /**
     * Animates the transition between two widget description views.
     *
     * This sets the alpha of the view at the given index and the complementary alpha
     * of its previous and next neighbours to create a cross-fade effect.
     *
     * @param index The index of the child view to be shown.
     * @param alpha The alpha transition value.
     */
    fun setTextViewAlpha(index: Int, alpha: Float) {
        if (index >= 0 && index <= topViewContainerList.size - 1) {
            // The page gets alpha while both neighbours get 1 - alpha. Example: alpha 0.3 gives
            // the page 0.3 and its neighbours 0.7.
            topViewContainerList[index].setAlpha(alpha)
        }

        var previousIndex = index - 1
        if (previousIndex >= 0) {
            topViewContainerList[previousIndex].setAlpha(1 - alpha)
        }

        previousIndex = index + 1
        if (previousIndex <= topViewContainerList.size - 1) {
            topViewContainerList[previousIndex].setAlpha(1 - alpha)
        }
    }

    /**
     * Populates the view with the provided list of widget items.
     *
     * This method clears any existing views and inflates a new view for each item in the list.
     * It configures each view with its widget's label, description, and other details
     * and prepares it for user interaction.
     *
     * @param data The list of [WidgetItem]s to display.
     */
    fun updatePreviewInfo(data: List<WidgetItem>) {
        this.removeAllViews()
        this.topViewContainerList = ArrayList<FrameLayout>()
        this.widgetTextContainerList = ArrayList()
        this.widgetAddButtonList = ArrayList<Button>()

        isShowingAddButton = false
        pendingAddCardInfo = null
        currentPageIndex = 0
        // The flag is cleared first, so this call returns at once and never indexes the lists that
        // were just emptied.
        hideAddButton(false)

        data.forEachIndexed { index, item ->
            val item: CardWidgetItem = item as CardWidgetItem
            val shareItem : ShareCardWidgetItem? = item as? ShareCardWidgetItem
            val cardWidgetItem = item as CardWidgetItem

            val row = inflater.inflate(
                R.layout.nt_widget_description_item, this, false)

            row.requireViewById<TextView>(R.id.widget_name).text = item.label
            row.requireViewById<TextView>(R.id.widget_dims).text =
                "${cardWidgetItem.cardWidgetInfo.getSpanX()}x${cardWidgetItem.cardWidgetInfo.getSpanY()}"

            val desText = row.requireViewById<TextView>(R.id.widget_description)
            if (shareItem != null) {
                setShareCardDesc(shareItem.shareInfo, desText)
            } else {
                desText.text =
                    cardWidgetItem.cardWidgetInfo.getDisplayLabel(row.getContext())
            }

            val widgetTextView: View = row.requireViewById(R.id.widget_text_container)
            val widgetTextContainer = widgetTextView as LinearLayout
            if (Flags.enableWidgetTapToAdd()) {
                val cardInfo: PendingAddCardInfo = if (shareItem != null) {
                    PendingAddShareCardInfo(
                        shareItem.cardWidgetInfo, shareItem.shareId, shareItem.widgetId)
                } else {
                    PendingAddCardInfo(cardWidgetItem.cardWidgetInfo)
                }
                // pendingId becomes the item's position, which showAddButton uses as
                // showingAddButtonIndex. The three lists are appended once per item in the same
                // order, so position i in each refers to the same row.
                cardInfo.setPendingId(index)
                widgetTextContainer.setTag(cardInfo)
            }
            widgetTextContainerList.add(widgetTextContainer)

            val widgetButton = row.requireViewById<Button>(R.id.widget_add_button)
            widgetButton.applyAddButtonStyle()
            DebugAssert.check(widgetButton)
            this.widgetAddButtonList.add(widgetButton)

            topViewContainerList.add(row.requireViewById<FrameLayout>(R.id.widget_text_and_button_container))
            this.addView(row)
        }
    }

    companion object {
        @JvmStatic
        fun isInViewBounds(view: View, x: Int, y: Int): Boolean {
            val viewBounds = Rect()
            // getHitRect returns the rect in the parent's coordinates, so x and y must be in the
            // parent's space too.
            view.getHitRect(viewBounds)
            return viewBounds.contains(x, y)
        }
    }
}
