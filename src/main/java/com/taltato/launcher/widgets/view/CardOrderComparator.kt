/*
 * Sorts widget-list header entries by the create time of each entry's card provider info. It is
 * meant to be used as a list comparator.
 */
package com.taltato.launcher.widgets.view

import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import java.util.Comparator

// Orders header entries by card creation time, newest first.
class CardOrderComparator : Comparator<Any> {

    /**
     * Both arguments must be WidgetsListHeaderEntry objects holding a CardWidgetPackageItemInfo,
     * or the casts throw ClassCastException.
     */
    override fun compare(o: Any?, o1: Any?): Int {
        val secondItem = (o1 as WidgetsListHeaderEntry).mPkgItem as CardWidgetPackageItemInfo

        val secondCreateTime = (o1.mPkgItem as CardWidgetPackageItemInfo).categoryInfo.cardWidgetProviderInfo?.createTime

        val firstItem = (o as WidgetsListHeaderEntry).mPkgItem as CardWidgetPackageItemInfo
        val firstCreateTime = (o.mPkgItem as CardWidgetPackageItemInfo).categoryInfo.cardWidgetProviderInfo?.createTime

        // The arguments are swapped to give a descending order. With times 5 and 9, the 9 entry
        // sorts first. A null create time counts as smallest, so it sorts last.
        return compareValues(secondCreateTime, firstCreateTime)
    }

}
