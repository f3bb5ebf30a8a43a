/*
 * Lays out up to six folder item icons evenly on a ring inside a circular container, plus a
 * centred overflow glyph when more items remain. computeOffsets derives the centre, half-icon
 * offset and ring radius from the measured size, and applyLayoutAnimation reads them, so it must
 * run first. Each child's order picks its angle on the ring, and its slotIndex shifts it one
 * container width to the right when the slot index is above 0. createAndAddView adds the overflow
 * glyph as an extra child with order six, which the layout places at the centre.
 */
package app.launcher.folder

import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import app.binder.Logger
import com.android.launcher3.R
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.taltato.launcher.folder.BigFolderIconContainer
import com.taltato.launcher.views.NTBubbleTextView
import normevo.MonoThemeColors
import launcher.extras.IconSizeScaler
import kotlin.math.min
import kotlin.math.roundToInt

class CirclePreviewManager(
    container: BigFolderIconContainer,
    context: Context,
    private val folderInfo: FolderInfo
) : BaseFolderIconLayout(container, context) {

    /**
     * Half of the large icon size, subtracted from a point so that the icon's centre, not its
     * top-left corner, lands on that point.
     */
    private var iconOffset = 0
    /**
     * Distance from the centre to each icon centre; stays 0 until computeOffsets runs, so earlier
     * layouts stack every icon at the centre.
     */
    private var ringRadius = 0
    private var center = Point()
    private val profileSize = activityContext.deviceProfile.n()
    private val iconSize = IconSizeScaler.scale(profileSize).roundToInt()
    private val cellSize = getLargeIconSize()
    /**
     * Both the ring capacity and the order given to the overflow glyph; any child with order at or
     * above this is centred instead of placed on the ring.
     */
    private val maxVisibleCount = 6
    private val pageSize: Int = 6
    private val columns: Int = 1

    init {
        container.outlineProvider = CircleOutline()
    }

    /**
     * Sets the child's size and position, and for ring children also stores its angle in
     * params.radian.
     */
    override fun applyLayoutAnimation(params: BigFolderIconContainer.FolderLayoutParams, animate: Boolean) {
        params.width = getLargeIconSize()
        params.height = getLargeIconSize()
        // Children in slot 0 keep x as is; any later slot is pushed right by one full container
        // width.
        val l = container.measuredWidth * if (params.slotIndex > 0) 1 else 0
        val curNum = min(folderInfo.contents.size, maxVisibleCount)
        // An empty folder would make the angle step below a division by zero, so the layout stops
        // without placing the child.
        if (curNum == 0) {
            Logger.warn(TAG, "setup for curNum is 0 !!!")
            return
        }
        // The overflow glyph gets order maxVisibleCount, so it is centred over the ring.
        if (params.order >= maxVisibleCount) {
            params.left = l + center.x - iconOffset
            params.top = center.y - iconOffset
            return
        }
        // animate flips the direction children go around the ring: 1 is counter-clockwise and -1
        // is clockwise.
        val m = if (animate) 1 else -1
        // Start at the top (π/2) and step by 2π/curNum. With 3 items and animate true the angles
        // are π/2, 7π/6 and 11π/6. Two items get an extra quarter turn so they sit diagonally, at
        // 3π/4 and 7π/4, not top and bottom.
        params.radian = (Math.PI / 2) + (Math.PI / 4) * (if (curNum == 2) (1 * m) else 0) +
            params.order * (2 * Math.PI / curNum) * m
        if (params.radian.isNaN()) {
            Logger.warn(TAG, "setup for radian is NaN value !!!")
            return
        }
        params.left = l + (center.x + ringRadius * Math.cos(params.radian)).roundToInt() - iconOffset
        // Sine is subtracted because screen y grows downward, so positive angles go upward.
        params.top = (center.y - ringRadius * Math.sin(params.radian)).roundToInt() - iconOffset
    }

    val circleRadius: Int
        get() = ringRadius

    override fun createAndAddView(items: List<WorkspaceItemInfo>, pageViews: List<NTBubbleTextView>, callback: ((NTBubbleTextView) -> Boolean)?, index: Int) {
        super.createAndAddView(items, pageViews, callback, index)
        // Number of items taken by the pages before this one, used to see whether more than six
        // items remain from this page on.
        val maxChildCount = maxVisibleChildCount * index
        if (folderInfo.contents.size - maxChildCount <= maxVisibleCount) return

        val overflow = ImageView(context)
        val lp = BigFolderIconContainer.FolderLayoutParams()
        lp.slotIndex = index
        lp.order = maxVisibleCount

        overflow.setImageResource(R.drawable.ic_folder_overflow)
        overflow.setColorFilter(MonoThemeColors.getFolderOverflowColor(overflow.context))
        overflow.scaleType = ImageView.ScaleType.CENTER

        container.addView(overflow, lp)
    }

    override fun getRowCount(): Int = maxVisibleCount

    override fun getLargeIconSize(): Int = iconSize

    override fun getItemSpacing(): Int {
        // Spacing shrinks by however much the scaled icon exceeds the profile size, which keeps
        // the ring within the container.
        return super.getItemSpacing() - (getLargeIconSize() - profileSize)
    }

    override fun getPrimaryCount(): Int {
        return pageSize
    }

    override fun getColumnCount(): Int = columns

    override fun getSmallIconSize(): Int = cellSize

    /**
     * Example: width 200, icon 60 and spacing 10 give centre (100, 100), offset 30 and radius 100
     * − 30 − 10 = 60.
     */
    override fun computeOffsets(width: Int, height: Int) {
        center = Point(width / 2, height / 2)
        iconOffset = getLargeIconSize() / 2
        ringRadius = center.x - iconOffset - getItemSpacing()
    }

    /**
     * Gives the container an oval outline that fills its bounds.
     */
    internal class CircleOutline : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }

    companion object {
        private const val TAG = "CirclePreviewManager"
    }
}
