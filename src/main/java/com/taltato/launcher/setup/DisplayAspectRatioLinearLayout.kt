/*
 * Sizes every child to one shared box whose inner area, after a fixed inset, keeps the screen's
 * proportions, and places the children in a row or column with a fixed gap between them. The
 * aspect ratio is read once at construction, from the DeviceProfile found through the
 * ActivityContext. onMeasure first lets LinearLayout measure, then derives a single child size,
 * re-measures every child exactly at that size, and shrinks the layout's cross-axis size to fit.
 */
package com.taltato.launcher.setup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.android.launcher3.DeviceProfile
import com.android.launcher3.views.ActivityContext
import kotlin.math.roundToInt

class DisplayAspectRatioLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val activityContext: ActivityContext = ActivityContext.lookupContext(context)
    private val deviceProfile: DeviceProfile = activityContext.getDeviceProfile()
    /**
     * screenAspectRatio is used below as height divided by width: content height = content width ×
     * ratio.
     */
    private val screenAspectRatio = deviceProfile.aspectRatio

    companion object {
        /**
         * Both constants are in dp and are converted with the display density; ITEM_SPACING_DP is
         * the gap between neighbouring children, and ITEM_PADDING is the part of each child's size
         * left out of the aspect-ratio fit.
         */
        private const val ITEM_SPACING_DP = 26
        private const val ITEM_PADDING = 10
    }

    /**
     * The result is truncated, not rounded, so 10 dp at density 2.75 gives 27 px rather than 28.
     */
    private fun toPx(value: Int, density: Float): Int {
        return (value * density).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets measuredWidth and measuredHeight, which serve as the outer bounds
        // for the fit below; with no children those values stay as LinearLayout measured them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount == 0) {
            return
        }

        val width = measuredWidth
        val height = measuredHeight

        val itemSpacing = toPx(ITEM_SPACING_DP, context.resources.displayMetrics.density)
        val itemPadding = toPx(ITEM_PADDING, context.resources.displayMetrics.density)
        // Example for a horizontal layout 1000 px wide and 500 px tall, with no padding, density
        // 1, three children and ratio 2.0: available width is 1000 − 2×26 = 948, equal width 316,
        // content width 306, content height 612 and total 622. Since 622 exceeds 500, height wins:
        // content height 490, content width 245, and each child is 255×500.
        val (childWidth, childHeight) = if (orientation == HORIZONTAL) {
            // 获取可用宽度
            val availableWidth = width - paddingStart - paddingEnd - (childCount - 1) * itemSpacing
            val availableHeight = height - paddingTop - paddingBottom

            // 平均分配宽度
            val equalWidth = availableWidth / childCount

            // 计算等分宽度下的高度
            val contentWidth = equalWidth - itemPadding
            val calcContentHeight = (contentWidth * screenAspectRatio).roundToInt()
            val totalHeight = calcContentHeight + itemPadding

            if (totalHeight > availableHeight) {
                // 高度受限，使用最大高度
                val newContentHeight = availableHeight - itemPadding
                // Integer truncation here can leave the derived width up to one pixel short of the
                // exact proportion.
                val newContentWidth = (newContentHeight / screenAspectRatio).toInt()
                Pair(newContentWidth + itemPadding, availableHeight)
            } else {
                // 宽度受限，使用均分宽度
                Pair(equalWidth, totalHeight)
            }
        } else {
            // 获取可用高度
            val availableWidth = width - paddingStart - paddingEnd
            val availableHeight =
                height - paddingTop - paddingBottom - (childCount - 1) * itemSpacing

            // 平均分配高度
            val equalHeight = availableHeight / childCount

            // 计算等分高度下的宽度
            val contentHeight = equalHeight - itemPadding
            val calcContentWidth = contentHeight / screenAspectRatio
            val totalWidth = (calcContentWidth + itemPadding).toInt()

            // If the proportional width would overflow the column, width is pinned to the
            // available width and height is derived from it instead, so each child ends up shorter
            // than its equal share.
            if (totalWidth > availableWidth) {
                // 宽度受限，使用最大宽度
                val newContentWidth = availableWidth - itemPadding
                val newContentHeight = newContentWidth * screenAspectRatio
                Pair(availableWidth, (newContentHeight + itemPadding).toInt())
            } else {
                // 高度受限，使用均分高度
                Pair(totalWidth.toInt(), equalHeight)
            }
        }

        // 设置子项间隔
        val marginSize = toPx(ITEM_SPACING_DP, context.resources.displayMetrics.density)

        // The margin equals the spacing subtracted above, so the children plus the gaps fill the
        // reserved main-axis space; the last child gets no trailing margin because no gap was
        // reserved after it.
        var i = 0
        children.forEach { child ->
            val index = i++
            val isNotLast = index < childCount - 1

            // 设置边距
            if (orientation == HORIZONTAL) {
                // The cast holds for children of a LinearLayout, whose LayoutParams extend
                // MarginLayoutParams.
                child.layoutParams = (child.layoutParams as MarginLayoutParams).apply {
                    if (isNotLast) marginEnd = marginSize
                }
            } else {
                child.layoutParams = (child.layoutParams as MarginLayoutParams).apply {
                    if (isNotLast) bottomMargin = marginSize
                }
            }

            // 测量子项
            child.measure(
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
            )
            // The main-axis size is kept from super's measurement, and the cross axis becomes the
            // child size plus padding; every iteration passes the same values, so the result
            // matches setting it once.
            if (orientation == HORIZONTAL) {
                setMeasuredDimension(width, childHeight + paddingTop + paddingBottom)
            } else {
                setMeasuredDimension(childWidth + paddingStart + paddingEnd, height)
            }
        }
    }
}
