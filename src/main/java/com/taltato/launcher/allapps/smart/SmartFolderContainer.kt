/*
 * Shows up to seven apps of a smart folder group as a two-column preview: large icons fill three
 * or four of four cells and, when the group has more than four apps, a 2x2 block of small icons
 * fills the last cell. bind inflates one icon per app and stores its slot as the layout params'
 * order. onMeasure turns each order into a size and position on those params, and onLayout places
 * children from them, so layout depends on a prior measure.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.touch.ItemLongClickListener
import com.android.launcher3.util.LauncherBindableItemsContainer
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.folder.BigFolderIconContainer
import com.taltato.launcher.views.NTBubbleTextView

/**
 * A [ViewGroup] which shows a preview of the apps of a smart folder group.
 */
class SmartFolderContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    private val activityContext: ActivityContext = ActivityContext.lookupContext(context)
    private val smartProfile: SmartFolderSpec =
        activityContext.getDeviceProfile().getSmartFolderSpec()
    private val childIconSize: Int = smartProfile.iconSize
    private val smallIconSize: Int = smartProfile.smallIconSize
    private val maxCount: Int = MAX_COUNT
    private var allAppsList: List<AppInfo> = emptyList()
    private val iconBorderSpacing: Int = smartProfile.folderIconSpace
    private val smallIconBorderSpacing: Int = smartProfile.nameTopPadding
    private var iconStart: Int = 0
    private var smallIconStart: Int = 0
    /**
     * Equals 4 + 2 + 1 = 7, the most children bind adds.
     */
    private val allPreviewSize = ALL_PREVIEW_SIZE // large + small
    /**
     * Three when the group has more than four apps, leaving the fourth cell for small icons, and
     * four otherwise; bind sets it.
     */
    private var largePreviewSize = DEFAULT_LARGE_PREVIEW_SIZE

    private fun createNewView(): NTBubbleTextView {
        return LayoutInflater.from(context)
            .inflate(R.layout.all_apps_smart_icon, null, false) as NTBubbleTextView
    }

    private fun invertLayoutHorizontally(): Boolean {
        return Utilities.isRtl(resources)
    }

    private fun layoutChild(child: View) {
        val lp =
            child.layoutParams as? BigFolderIconContainer.FolderLayoutParams ?: return
        val left: Int = lp.left
        val top: Int = lp.top
        child.layout(left, top, left + lp.width, top + lp.height)
    }

    private fun measureChild(child: View, invert: Boolean) {
        // Get an invert column index with respect to ordering is right-to-left
        val lp =
            child.layoutParams as? BigFolderIconContainer.FolderLayoutParams ?: return
        // Orders at or past largePreviewSize are small icons packed 2x2 into the cell at column 1,
        // row 1 (column 0 when mirrored); with three large icons, order 5 gives col 0, row 1 of
        // that block.
        if (lp.order >= largePreviewSize) {
            val col = (lp.order - largePreviewSize) % maxCount
            val row = (lp.order - largePreviewSize) / maxCount
            // Right-to-left layouts mirror the two columns by swapping 0 and 1.
            val pos = if (invert) 1 - col else col
            val leftStart = if (invert) iconStart else iconStart + childIconSize + iconBorderSpacing
            val topStart = childIconSize + iconBorderSpacing
            lp.width = smallIconSize
            lp.height = smallIconSize
            lp.left = leftStart + smallIconStart + smallIconSize * pos + pos * smallIconBorderSpacing
            lp.top = topStart + smallIconStart + smallIconSize * row + row * smallIconBorderSpacing
        } else {
            // Example with three large icons: order 2 lands at col 0, row 1, under order 0.
            val col = lp.order % maxCount
            val row = lp.order / maxCount
            val pos = if (invert) 1 - col else col
            lp.width = childIconSize
            lp.height = childIconSize
            lp.left = iconStart + childIconSize * pos + pos * iconBorderSpacing
            lp.top = childIconSize * row + row * iconBorderSpacing
        }
        child.measure(
            MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
        )
    }

    fun bind(groupItems: List<AppInfo>) {
        this.allAppsList = groupItems
        largePreviewSize = if (groupItems.size > MAX_LARGE_PREVIEW_SIZE) DEFAULT_LARGE_PREVIEW_SIZE else MAX_LARGE_PREVIEW_SIZE
        // Apps past seven are not shown; with five apps, orders 0 to 2 are large and 3 and 4 are
        // small, without click handlers.
        val items = groupItems.take(allPreviewSize)
        removeAllViews()
        for ((index, appInfo) in items.withIndex()) {
            val icon = createNewView()
            // An inflated view without FolderLayoutParams gets fresh ones, whose order is set
            // below.
            val lp = icon.layoutParams as? BigFolderIconContainer.FolderLayoutParams
                ?: BigFolderIconContainer.FolderLayoutParams()

            lp.order = index
            icon.setTextVisibility(false)

            if (index < largePreviewSize) {
                icon.setIconSize(childIconSize)
                icon.setOnClickListener(ItemClickHandler.INSTANCE)
                icon.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS)
            } else {
                icon.setIconSize(smallIconSize)
                icon.setForceHideDot(true)
            }

            icon.disablePressAnim()
            icon.applyFromApplicationInfo(appInfo)
            icon.verifyHighRes()

            addView(icon, lp)
        }
    }

    fun findFirstMatchChild(op: LauncherBindableItemsContainer.ItemOperator): View? {
        // Only the first seven children are checked, in bind order, and the cast requires each
        // checked child's tag to be an ItemInfo.
        for (child in children.take(allPreviewSize)) {
            val v = child
            if (op.evaluate(v.tag as ItemInfo, v)) {
                return v
            }
        }
        return null
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (child in children) {
            if (child.visibility != GONE) {
                layoutChild(child)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
        // Centres the two large columns: with width 300, icon size 100 and spacing 20, iconStart
        // is (300 - 200 - 20) / 2 = 40.
        iconStart =
            (widthSize - childIconSize * maxCount - iconBorderSpacing * (maxCount - 1)) / 2
        // Centres two small icons and one nameTopPadding gap inside one large icon's width.
        smallIconStart = (childIconSize - smallIconSize * maxCount - smallIconBorderSpacing) / 2

        // Both offsets are set above before any child is measured, because measureChild reads
        // them.
        val invert: Boolean = invertLayoutHorizontally()
        for (child in children) {
            if (child.visibility != GONE) {
                measureChild(child, invert)
            }
        }
    }

    companion object {
        const val MAX_REORDER_FOLDER_COUNT: Int = 6

        private const val MAX_COUNT = 2

        // 2x2 small folder preview icon layout
        private const val SMALL_PREVIEW_SIZE = 4

        const val ALL_PREVIEW_SIZE: Int = SMALL_PREVIEW_SIZE + MAX_COUNT + 1

        // large items count
        const val DEFAULT_LARGE_PREVIEW_SIZE: Int = 3

        /**
         * Four, so with four or fewer apps every app fills one of the large 2x2 cells.
         */
        const val MAX_LARGE_PREVIEW_SIZE: Int = MAX_COUNT + 2
    }
}
