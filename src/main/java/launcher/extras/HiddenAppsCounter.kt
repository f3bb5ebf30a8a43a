/*
 * Counts launcher items from two sources. The loaded model's items are grouped by kind and by
 * whether they span multiple columns. Rows of the app-status table are counted by type. Each
 * database count falls back to zero on any failure.
 */
package launcher.extras

import android.content.Context
import app.layout2.isMultiColumn
import com.android.launcher3.LauncherAppState
import com.android.launcher3.model.ModelUtils
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.hiddenapps.NTLauncherDatabase

object HiddenAppsCounter {
    /**
     * Returns, in order: widget count, then app and folder counts, each split into
     * multi-column items first and the remaining items second.
     */
    @JvmStatic
    fun collectItemCounts(context: Context): ArrayList<Int> {
        val appState = LauncherAppState.getInstance(context)
        val counts = ArrayList<Int>()
        var widgetCount = 0
        var rssWidgetCount = 0
        val itemInfos = ArrayList<ItemInfo>()

        // Widgets and card widgets are set aside first, so only the remaining items reach the
        // item-type split below.
        for (itemInfo in appState.model.bgDataModel.itemsIdMap) {
            when {
                ModelUtils.WIDGET_FILTER.test(itemInfo) -> {
                    widgetCount++
                }

                ModelUtils.CARD_WIDGET_FILTER.test(itemInfo) -> {
                    rssWidgetCount++
                }

                else -> itemInfos.add(itemInfo)
            }
        }
        // Both widget kinds are merged into one first entry; for example, 3 widgets and 1 card
        // widget add 4.
        counts.add(widgetCount + rssWidgetCount)

        var multiColumnAppCount = 0
        var appCount = 0
        var multiColumnFolderCount = 0
        var folderCount = 0

        for (itemInfo in itemInfos) {
            when (itemInfo.itemType) {
                // Item types not named in either branch are skipped and appear in no count.
                0, 1, 6 -> {
                    if (itemInfo.isMultiColumn()) {
                        multiColumnAppCount++
                    } else {
                        appCount++
                    }
                }

                2 -> {
                    if (itemInfo.isMultiColumn()) {
                        multiColumnFolderCount++
                    } else {
                        folderCount++
                    }
                }

                else -> {
                    //do nothing
                }
            }
        }
        counts.add(multiColumnAppCount)
        counts.add(appCount)
        counts.add(multiColumnFolderCount)
        counts.add(folderCount)
        // The list always holds five entries. For example, the widgets above plus 2 multi-column
        // apps, 5 apps, no multi-column folders and 1 folder give [4, 2, 5, 0, 1].
        return counts
    }

    fun countHiddenApps(context: Context): Int {
        // Any exception from opening the database or running the query yields 0, the same as an
        // empty result.
        return runCatching {
            NTLauncherDatabase.getDatabase(context).getAppStatusDao().getByType(4).size
        }.getOrDefault(0)
    }

    fun countHiddenItems(context: Context): Int {
        return runCatching {
            NTLauncherDatabase.getDatabase(context).getAppStatusDao().getByType(2).size
        }.getOrDefault(0)
    }
}
