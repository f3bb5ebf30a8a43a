/*
 * Lays out a folder preview as a 3-column grid of equally sized icons, with one page per container
 * width, and gives the container a rounded-rectangle outline. Icon size comes from the device
 * profile's folder cell size scaled by IconSizeScaler. The base class's spacing is narrowed by
 * however much the scaled icon outgrows the cell. applyLayoutAnimation turns each item's order and
 * slot index into left and top offsets. createAndAddView adds an overflow button in the last grid
 * cell when a page holds more items than it can show, and taps on that button are forwarded to the
 * enclosing folder icon.
 */
package app.launcher.folder

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageButton
import android.widget.ImageView
import com.android.launcher3.R
import com.android.launcher3.folder.BigFolderIcon
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.touch.ItemLongClickListener
import com.taltato.launcher.folder.BigFolderIconContainer
import com.taltato.launcher.views.NTBubbleTextView
import normevo.MonoThemeColors
import launcher.extras.IconSizeScaler
import kotlin.math.roundToInt

class BigFolderLayout(
    container: BigFolderIconContainer,
    context: Context,
    private val folderInfo: FolderInfo
) : BaseFolderIconLayout(container, context) {

    private val deviceCellSize: Int =
        activityContext.deviceProfile.getFolderCellSize()

    /**
     * Scaled from the device cell size and rounded to whole pixels; getLargeIconSize returns it,
     * so it must be set before gap below reads it.
     */
    private val itemSize: Int =
        IconSizeScaler.scale(deviceCellSize).roundToInt()

    private val gap: Int =
        getLargeIconSize()

    private val maxPageItems: Int = MAX_VISIBLE
    private val pageMargin: Int = 8
    private val columns: Int = 3

    init {
        container.outlineProvider = RoundedOutlineProvider()
    }

    companion object {
        /**
         * Maximum number of cells shown on each page
         */
        const val MAX_VISIBLE = 8
    }

    /**
     * Forwards a tap on the overflow button to the shared click handler as a tap on the enclosing
     * folder icon; if the container's parent is any other view, nothing happens.
     */
    private fun onOverflowClick(m: BigFolderLayout, view: View) {
        if (m.container.parent is BigFolderIcon) {
            ItemClickHandler.INSTANCE.onClick(m.container.parent as BigFolderIcon)
        }
    }

    private fun onOverflowLongClick(m: BigFolderLayout, view: View): Boolean {
        // Treats a long press as a long press on the enclosing folder icon and returns true, so
        // the button's own long-click handling stops there.
        ItemLongClickListener.INSTANCE_WORKSPACE.onLongClick(m.container.parent as BigFolderIcon)
        return true
    }

    /**
     * Layout for {@param params} given whether it's RTL
     */
    override fun applyLayoutAnimation(params: BigFolderIconContainer.FolderLayoutParams, isRTL: Boolean) {
        // Every slot index above 0 maps to the second page, so an item is shifted by at most one
        // container width.
        val startPage = if (params.slotIndex > 0) 1 else 0
        val pageOffset = container.measuredWidth * startPage
        // Items fill rows left to right: order 4 gives column 1, row 1, and order 8 gives column
        // 2, row 2.
        var x = params.order % getColumnCount()
        var y = params.order / getColumnCount()
        // Mirrors the column for right-to-left layouts, so order 5 (column 2) lands in column 0.
        if (isRTL) {
            x = 2 - x // number of horizontal cells in the big folder is always 3
        }
        params.width = getLargeIconSize()
        params.height = getLargeIconSize()
        params.left = pageOffset + getStartX() + getLargeIconSize() * x + getItemSpacing() * x
        // The top offset also starts from getStartX, so the grid inset is the same on both axes,
        // and no page offset is added vertically.
        params.top = getStartX() + getLargeIconSize() * y + getItemSpacing() * y
    }

    override fun createAndAddView(items: List<WorkspaceItemInfo>, pageViews: List<NTBubbleTextView>, callback: ((NTBubbleTextView) -> Boolean)?, pageIndex: Int) {
        super.createAndAddView(items, pageViews, callback, pageIndex)
        // Add an overflow button if this page has more than MAX_VISIBLE items
        if (folderInfo.contents.size - maxVisibleChildCount * pageIndex > MAX_VISIBLE) {
            // With 20 items on page 0, 20 exceeds MAX_VISIBLE (8), so a button is added at order
            // 8. applyLayoutAnimation places order 8 at column 2, row 2, the last cell of the 3 by
            // 3 grid. Setting slotIndex to the page index moves the button onto that page.
            val folderCrop = ImageButton(context)
            val params = BigFolderIconContainer.FolderLayoutParams()
            params.slotIndex = pageIndex
            params.order = MAX_VISIBLE
            folderCrop.setImageResource(R.drawable.ic_folder_overflow)
            // Tints the overflow glyph with the theme's folder overflow color; with the
            // transparent background set below, only the tinted glyph shows.
            folderCrop.setColorFilter(MonoThemeColors.getFolderOverflowColor(folderCrop.context))
            folderCrop.setOnClickListener { view: View -> onOverflowClick(this@BigFolderLayout, view) }
            folderCrop.setOnLongClickListener { view: View -> onOverflowLongClick(this@BigFolderLayout, view) }
            folderCrop.setBackgroundColor(Color.TRANSPARENT)
            folderCrop.setContentDescription(
                folderCrop.context.getString(
                    R.string.big_folder_more_for_accessibility
                )
            )
            folderCrop.setScaleType(ImageView.ScaleType.CENTER)
            container.addView(folderCrop, params)
        }
    }

    /**
     * Reports MAX_VISIBLE (8) as the row count.
     */
    override fun getRowCount(): Int {
        return maxPageItems
    }

    override fun getLargeIconSize(): Int {
        return itemSize
    }

    /**
     * With a base spacing of 20, a cell of 100 and a scaled icon of 110, the spacing becomes 10.
     * Icon plus gap then keeps the same 120-pixel pitch as before scaling.
     */
    override fun getItemSpacing(): Int {
        // the item spacing is reduced by how much the larger icon exceeds the device cell size
        return super.getItemSpacing() - (getLargeIconSize() - deviceCellSize)
    }

    /**
     * Returns pageMargin, which is 8, the same value getRowCount returns.
     */
    override fun getPrimaryCount(): Int {
        return pageMargin
    }

    override fun getColumnCount(): Int {
        return columns
    }

    /**
     * Outline provider that draws a rounded rectangle shape for Folder background.
     */
    private class RoundedOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The corner radius is 23% of half the width: a view 200 pixels wide gets a radius of
            // 23 pixels.
            val rounderCorner = (view.width / 2f) * 0.23f
            outline.setRoundRect(
                0, 0,
                view.width, view.height, rounderCorner
            )
        }
    }

    override fun getSmallIconSize(): Int {
        return gap
    }
}
