/*
 * Orders and lays out widget picker entries. widgetComparator sorts by span, or by card order when
 * both items are card widgets; sortWidgets applies it, and groupWidgets packs the sorted list into
 * rows of at most two. getPreviewSize turns spans into pixel preview sizes from the device
 * profile, and findWidgetProvider matches a card package against a lazily loaded default provider
 * list.
 */
package app.db

import android.content.Context
import android.graphics.Point
import android.util.Size
import app.grid.NTDeviceProfile
import app.status.CardWidgetItem
import com.android.launcher3.DeviceProfile
import com.android.launcher3.R
import com.android.launcher3.model.WidgetItem
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import com.taltato.launcher.widgets.DefaultWidgetsList
import com.taltato.launcher.widgets.NtWidgetsTitleAndRes

object WidgetListHelper {
    val widgetComparator: Comparator<WidgetItem> =
        Comparator { item1: WidgetItem, item2: WidgetItem ->
            if (item1 !is CardWidgetItem || item2 !is CardWidgetItem) {
                if (item1.spanX == item2.spanX) {
                    if (item1.spanY == item2.spanY) {
                        0
                    } else if (item1.spanY > item2.spanY) {
                        1
                    } else {
                        -1
                    }
                } else if (item1.spanX > item2.spanX) {
                    1
                } else {
                    -1
                }
            } else {
                var index1 = item1.cardWidgetInfo.order
                var index2 = item2.cardWidgetInfo.order
                // Card widgets with a missing or equal order fall back to the same span ordering.
                if (index1 == null || index2 == null || index1 == index2) {
                    if (item1.spanX == item2.spanX) {
                        if (item1.spanY == item2.spanY) {
                            0
                        } else if (item1.spanY > item2.spanY) {
                            1
                        } else {
                            -1
                        }
                    } else if (item1.spanX > item2.spanX) {
                        1
                    } else {
                        -1
                    }
                } else {
                    // Lower order comes first, e.g. orders 2 and 5 give -3.
                    index1.toInt() - index2.toInt()
                }
            }
        }

    private val widgetProviders: List<NtWidgetsTitleAndRes> by lazy {
        loadWidgetProviders()
    }
    private fun loadWidgetProviders(): List<NtWidgetsTitleAndRes> {
        return DefaultWidgetsList.getDefaultWidgets()
    }

    /**
     * A linear scan returns the first provider matching both package name and group id, or null.
     */
    fun findWidgetProvider(pkgItemInfo: CardWidgetPackageItemInfo): NtWidgetsTitleAndRes? {
        val iterator: Iterator<*> = widgetProviders.iterator()
        while (iterator.hasNext()) {
            val cardProviderInfo = iterator.next() as NtWidgetsTitleAndRes
            if (cardProviderInfo.pkgName == pkgItemInfo.packageName &&
                cardProviderInfo.groupId == pkgItemInfo.categoryInfo.groupId
            ) {
                return cardProviderInfo
            }
        }
        return null
    }

    fun getPreviewSize(context: Context, profile: DeviceProfile, widgetItem: WidgetItem): Size {
        // Shortcuts get a square of the all-apps icon size plus padding on both sides.
        if (widgetItem.isShortcut) {
            val iconSize = profile.allAppsIconSizePx +
                    context.resources.getDimensionPixelSize(R.dimen.widget_preview_shortcut_padding) * 2
            return Size(iconSize, iconSize)
        }
        // Border spacing lies only between cells, hence span minus one gaps.
        val xPaddingTotal = (widgetItem.spanX - 1) * profile.cellLayoutBorderSpacePx.x
        val yPaddingTotal = (widgetItem.spanY - 1) * profile.cellLayoutBorderSpacePx.y
        val previewSizeBeforeScale = Point()
        (profile as NTDeviceProfile).getWidgetPreviewSize(previewSizeBeforeScale)
        // Width is capped at the search bar width and height is not, e.g. spanX 2, cell width 100
        // and spacing 10 give 210 before the cap.
        val maxWPreviewWidth = (widgetItem.spanX * previewSizeBeforeScale.x + xPaddingTotal)
            .coerceAtMost(profile.getSearchBarWidthPx())
        return Size(
            maxWPreviewWidth,
            yPaddingTotal + previewSizeBeforeScale.y * widgetItem.spanY)
    }

    fun sortWidgets(widgetItems: List<WidgetItem>): List<List<WidgetItem>> {
        val widgetList = widgetItems.sortedWith(widgetComparator)
        return groupWidgets(widgetList)
    }

    private fun groupWidgets(widgetItems: List<WidgetItem>): List<List<WidgetItem>> {
        val widgetGroups: MutableList<MutableList<WidgetItem>> = ArrayList()
        var curWidgetItems: MutableList<WidgetItem>? = null
        for (widgetItem in widgetItems) {
            if (curWidgetItems == null) {
                curWidgetItems = ArrayList()
                widgetGroups.add(curWidgetItems)
            }
            val size = curWidgetItems.size
            // Only the very first item reaches an empty row; later rows are created already
            // holding their item.
            if (size == 0) {
                curWidgetItems.add(widgetItem)
                continue
            }
            // A single-item row takes a second item only when the newcomer is under three columns
            // wide and as tall as the item already there; the first item's width is not checked.
            if (size == 1 &&
                widgetItem.spanX < 3 &&
                widgetItem.spanY == curWidgetItems[size - 1].spanY
            ) {
                var rowIdx = -1
                // Finds the earliest earlier row still holding one item, excluding the current
                // row, which is last.
                for (iRow in 0 until (widgetGroups.size - 1)) {
                    if (widgetGroups[iRow].size == 1) {
                        rowIdx = iRow
                        break
                    }
                }
                curWidgetItems.add(widgetItem)
                // Moves the completed pair to that row's index, shifting it and later rows down
                // one, e.g. rows [A 2x1], [C 2x2] plus D 2x2 become [C, D], [A].
                if (rowIdx >= 0) {
                    val tmpWidgetGroups = mutableListOf<MutableList<WidgetItem>>()
                    for (iRow in widgetGroups.indices) {
                        if (iRow < rowIdx) {
                            tmpWidgetGroups.add(widgetGroups[iRow]);
                        } else if (iRow == rowIdx) {
                            tmpWidgetGroups.add(curWidgetItems);
                        } else {
                            tmpWidgetGroups.add(widgetGroups[iRow - 1]);
                        }

                    }
                    widgetGroups.clear()
                    widgetGroups.addAll(tmpWidgetGroups)
                }
                // The pair stays current, so the next item, now facing size 2, opens a new row.
                continue
            }
            // group to new line
            curWidgetItems = ArrayList()
            widgetGroups.add(curWidgetItems)
            curWidgetItems.add(widgetItem)
        }
        return widgetGroups
    }
}
