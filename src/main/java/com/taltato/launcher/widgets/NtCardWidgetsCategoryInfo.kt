/*
 * Describes one card widget group: a fixed card flag and group id, plus a name, icon and provider
 * that updateFromCardItem fills in from card items. The name and icon are set only while still
 * empty ("" and -1), except that a provider with a bundle id always replaces both the provider and
 * the name. equals compares the four plain fields and, when either side has a bundled provider,
 * also requires equal bundle ids. hashCode leaves the provider out, which keeps equal objects on
 * equal hashes.
 */
package com.taltato.launcher.widgets

import android.content.Context
import com.taltato.launcher.card.CardWidgetProviderInfo
import java.util.Objects
import app.status.CardWidgetItem

class NtCardWidgetsCategoryInfo constructor(isCard: Boolean, groupId: Int) {
    /**
     * card卡片类型
     */
    val isCard: Boolean
    val groupId: Int
    private var groupName = ""
    /**
     * -1 means no icon yet; loadIcon in CardWidgetPackageItemInfo then falls back to a provider
     * lookup.
     */
    var groupIcon: Int = -1
        private set


    fun getGroupName(): String {
        return groupName
    }

    fun setGroupName(name: String) {
        groupName = name
    }

    companion object {
        const val GROUP_ICON_COUNT = 8
    }

    init {
        this.isCard = isCard
        this.groupId = groupId
    }

    var cardWidgetProviderInfo: CardWidgetProviderInfo? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as NtCardWidgetsCategoryInfo
        // isProvider holds only when both providers carry bundle ids and those ids match.
        var isProvider: Boolean = false
        if (cardWidgetProviderInfo != null && cardWidgetProviderInfo!!.hasBundleId()) {
            if (that.cardWidgetProviderInfo != null && that.cardWidgetProviderInfo!!.hasBundleId()) {
                if (cardWidgetProviderInfo!!.bundleId == that.cardWidgetProviderInfo!!.bundleId) {
                    isProvider = true
                }
            }
        }
        // notBundle holds when neither side has a bundled provider. So a bundled side and an
        // unbundled side are never equal, while two unbundled sides ignore the provider.
        var notBundle = true
        if ((cardWidgetProviderInfo != null && cardWidgetProviderInfo!!.hasBundleId()) || (that.cardWidgetProviderInfo != null && that.cardWidgetProviderInfo!!.hasBundleId())
        ) {
            notBundle = false
        }

        return isCard == that.isCard &&
                groupId == that.groupId &&
                groupName == that.getGroupName() &&
                groupIcon == that.groupIcon && (isProvider || notBundle)
    }

    fun updateFromCardItem(cardWidget: CardWidgetItem, context: Context) {
        // The icon comes from the first card item whose ext1 is set. ext1 is parsed as a decimal
        // int, and a non-numeric value throws NumberFormatException.
        if (groupIcon == -1) {
            val ext1 = cardWidget.cardWidgetInfo.ext1
            if (ext1 != null) {
                groupIcon = Integer.parseInt(ext1)
                cardWidgetProviderInfo = cardWidget.cardWidgetInfo
            }
        }

        if (groupName == "") {
            groupName = cardWidget.cardWidgetInfo.getCardTitle(context)
        }

        // Runs after the steps above, so a bundled provider's label overrides any name set
        // earlier, and the name becomes empty when the label is null.
        if (cardWidget.cardWidgetInfo.hasBundleId()) {
            cardWidgetProviderInfo = cardWidget.cardWidgetInfo
            groupName = cardWidgetProviderInfo?.getLabel()?.toString() ?: ""
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(isCard, groupId, groupName, groupIcon)
    }

    override fun toString(): String {
        return "isCard#" + isCard + ",groupId=" + groupId + ",groupName=" + groupName + ",groupIcon=" + groupIcon;
    }
}
