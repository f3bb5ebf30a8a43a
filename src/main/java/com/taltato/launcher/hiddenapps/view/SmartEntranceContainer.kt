/*
 * Draws a fixed preview of seven placeholder icons in a two-column grid. Three full-size icons
 * take three cells, and four small icons share the remaining cell as a 2x2 block. bind creates the
 * children, and onMeasure computes each child's size and position into its FolderLayoutParams.
 * onLayout only places children at those stored values, so a measure pass must run before layout.
 * All sizes and spacings come from the device profile's smartFolderSpec.
 */
package com.taltato.launcher.hiddenapps.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.allapps.smart.SmartFolderSpec
import com.taltato.launcher.folder.BigFolderIconContainer

class SmartEntranceContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(
    context,
    attrs, defStyleAttr, defStyleRes
) {
    private val activityContext: ActivityContext =
        ActivityContext.lookupContext(context)
    private val smartProfile: SmartFolderSpec
    private val childIconSize: Int
    private val smallIconSize: Int
    /**
     * Column count for both the large grid and the small 2x2 block.
     */
    private val maxCount = MAX_COUNT
    /**
     * Orders below this value become large icons. Orders from this value up become small ones.
     */
    private var largePreviewSize: Int

    private val iconBorderSpacing: Int
    private val smallIconBorderSpacing: Int

    /**
     * Horizontal offset that centres the large grid; recomputed on every measure.
     */
    private var iconStart = 0
    /**
     * Inset that centres the 2x2 small block inside one large cell; recomputed on every measure.
     */
    private var smallIconStart = 0

    init {
        smartProfile = activityContext.deviceProfile.smartFolderSpec
        childIconSize = smartProfile.iconSize
        smallIconSize = smartProfile.smallIconSize
        iconBorderSpacing = smartProfile.folderIconSpace
        smallIconBorderSpacing = smartProfile.nameTopPadding
        largePreviewSize = DEFAULT_LARGE_PREVIEW_SIZE
    }

    private fun invertLayoutHorizontally(): Boolean {
        return Utilities.isRtl(getResources())
    }

    /**
     * Children without FolderLayoutParams are left unplaced. Others use the left/top/width/height
     * that measureChild stored.
     */
    private fun layoutChild(child: View) {
        val lp: BigFolderIconContainer.FolderLayoutParams =
            child.layoutParams as? BigFolderIconContainer.FolderLayoutParams ?: return
        val x: Int = lp.left
        val y: Int = lp.top
        child.layout(x, y, x + lp.width, y + lp.height)
    }

    // The first previews are full-size icons; the rest are small icons packed into one cell
    private fun measureChild(child: View, invertIfRtl: Boolean) {
        val lp: BigFolderIconContainer.FolderLayoutParams =
            child.layoutParams as? BigFolderIconContainer.FolderLayoutParams ?: return
        var x: Int
        var y: Int
        // Large icons fill the grid row by row, and RTL mirrors the column. With two columns,
        // orders 0, 1 and 2 take (0,0), (1,0) and (0,1) in LTR. This leaves (1,1) free, or (0,1)
        // under RTL.
        if (lp.order < largePreviewSize) {
            x = lp.order % maxCount
            y = lp.order / maxCount
            if (invertIfRtl) {
                x = maxCount - 1 - x
            }

            val cs: Int = childIconSize
            lp.width = cs
            lp.height = cs
            // Example: width 300, icon 100, spacing 20 gives iconStart 40. Order 2 (x=0, y=1)
            // lands at left 40, top 120.
            lp.left = (iconStart + cs * x) + x * iconBorderSpacing
            lp.top = (cs * y) + y * iconBorderSpacing
        } else {
            // Small icons are indexed from zero within the free cell. Orders 3 to 6 give indices 0
            // to 3, laid out as a 2x2 grid.
            x = (lp.order - largePreviewSize) % maxCount
            y = (lp.order - largePreviewSize) / maxCount
            if (invertIfRtl) {
                x = maxCount - 1 - x
            }
            // The free cell is the second column in LTR. Under RTL it is the first column, because
            // the large icons were mirrored to the right.
            val start: Int = iconStart + if (invertIfRtl) 0 else (childIconSize + iconBorderSpacing)
            val top: Int = (childIconSize + iconBorderSpacing)

            val cs: Int = smallIconSize
            lp.width = cs
            lp.height = cs
            lp.left = (start + smallIconStart + cs * x) + x * smallIconBorderSpacing
            // Continuing the example with small icon 40 and small spacing 10: smallIconStart is 5.
            // Order 6 (x=1, y=1) in LTR gets left 160+5+40+10=215 and top 120+5+40+10=175, which
            // sits inside the 160 to 260 cell.
            lp.top = (top + smallIconStart + cs * y) + y * smallIconBorderSpacing
        }

        child.measure(
            MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
        )
    }

    fun bind() {
        // Rebuilds all children on every call, so repeated binds do not accumulate views.
        removeAllViews()

        for (i in 0 until TOTAL_ICON_SIZE) {
            val child = ImageView(getContext())
            val lp = BigFolderIconContainer.FolderLayoutParams()
            lp.order = (i)
            child.setLayoutParams(lp)
            val drawable = resources.getDrawable(R.drawable.hidden_app_ic_smart)
            // The initial sizes match what measureChild will assign. measureChild overwrites them
            // on each pass anyway.
            if (i < largePreviewSize) {
                child.getLayoutParams().width = childIconSize
                child.getLayoutParams().height = childIconSize
                drawable.setBounds(0, 0, childIconSize, childIconSize)
            } else {
                child.getLayoutParams().width = smallIconSize
                child.getLayoutParams().height = smallIconSize
                drawable.setBounds(0, 0, smallIconSize, smallIconSize)
            }
            child.setImageDrawable(drawable)
            // The preview icons are decorative and are hidden from accessibility services.
            child.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
            addView(child, lp)
        }
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        for (child in children) {
            if (child.visibility != GONE) {
                layoutChild(child)
            }
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // The spec sizes are taken whatever the measure mode, so this view fills what the parent
        // offers.
        val minWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        val minHeight: Int = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(minWidth, minHeight)

        // Centres two icon columns plus one gap horizontally. The value goes negative if the width
        // is too small. Rows always start at top 0.
        iconStart = (minWidth - childIconSize * maxCount - iconBorderSpacing * (maxCount - 1)) / 2

        // Centres two small icons and one small gap within one large icon's width.
        smallIconStart = (childIconSize - smallIconSize * 2 - smallIconBorderSpacing) / 2

        val invertLayoutHorizontally = invertLayoutHorizontally()
        for (child in children) {
            if (child.visibility != GONE) {
                measureChild(child, invertLayoutHorizontally)
            }
        }
    }

    companion object {
        private const val MAX_COUNT = 2
        const val DEFAULT_LARGE_PREVIEW_SIZE = 3
        const val TOTAL_ICON_SIZE = 7
    }
}
