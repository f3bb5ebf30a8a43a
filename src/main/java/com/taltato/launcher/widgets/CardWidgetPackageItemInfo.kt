/*
 * A package item that also holds a card category, so items with the same package, user and widget
 * category but different categories stay distinct. equals, hashCode and clone all take
 * categoryInfo into account. loadIcon and resolveTitle read categoryInfo and may look up the
 * provider through WidgetListHelper. resolveTitle also writes its result back into categoryInfo as
 * the group name.
 */
package com.taltato.launcher.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.UserHandle
import com.android.launcher3.R
import com.android.launcher3.model.data.PackageItemInfo
import app.db.WidgetListHelper
import java.util.Objects

class CardWidgetPackageItemInfo(
    packageName: String,
    category: Int,
    user: UserHandle,
    val categoryInfo: NtCardWidgetsCategoryInfo,
) : PackageItemInfo(packageName, category, user) {


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact same class, so a plain PackageItemInfo never equals this one, even
        // with the same package and user.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as CardWidgetPackageItemInfo

        return packageName == that.packageName &&
                user == that.user &&
                widgetCategory == that.widgetCategory &&
                categoryInfo == that.categoryInfo
    }

    override fun hashCode(): Int {
        return Objects.hash(packageName, user, widgetCategory, categoryInfo)
    }

    /**
     * The clone is given the same categoryInfo object, so a group name set through one is seen by
     * the other.
     */
    override fun clone(): CardWidgetPackageItemInfo {
        return CardWidgetPackageItemInfo(packageName, widgetCategory, user, categoryInfo)
    }

    fun loadIcon(context: Context): Drawable? {
        // groupIcon stays -1 until a card item supplies one. In that case the icon comes from the
        // found provider's resId, or is null when no provider is found.
        if (categoryInfo.groupIcon == -1) {
            val info = WidgetListHelper.findWidgetProvider(this)
            return if (info != null) context.getDrawable(info.resId) else null
        } else {
            val widget = categoryInfo.cardWidgetProviderInfo
            return widget?.loadDrawableForDensity(context, 0, categoryInfo.groupIcon)
        }
    }

    fun resolveTitle(context: Context): String {
        // A non-empty name is returned at once. Otherwise the name is resolved and stored: a
        // provider titled Clock gets the localized clock title, and any other gets the item's
        // title, or an empty string when the title is null.
        if (categoryInfo.getGroupName() != "") {
            return categoryInfo.getGroupName()
        }
        val findWidgetProvider = WidgetListHelper.findWidgetProvider(this)
        if (findWidgetProvider != null && findWidgetProvider.categoryTitle == "Clock") {
            categoryInfo.setGroupName(context.getString(R.string.nt_widgets_clock_title))
            return categoryInfo.getGroupName()
        }

        categoryInfo.setGroupName(title?.toString() ?: "")
        return categoryInfo.getGroupName()
    }
}
