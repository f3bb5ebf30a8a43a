/*
 * Carries a card's metadata through the add-to-workspace flow and is parcelable, so the pending
 * request can hold it until a result arrives. startAddFlow uses needsConfiguration to decide
 * whether the card must first go to the card widget host. toProviderInfo turns the metadata into
 * the launcher's provider info.
 */
package com.taltato.launcher.card

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.PendingRequestArgs
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.launcher.NTLauncher

class CardWidgetAddFlowHandler(info: CardWidgetMetaInfo) : Parcelable {

    private val metaInfo: CardWidgetMetaInfo = info

    fun toProviderInfo(context: Context): CardWidgetProviderInfo {
        return CardWidgetProviderInfo.fromMetaInfo(context, metaInfo)
    }

    /**
     * Returns true if the card has a subtitle and its scale flags don't
     * carry both bit 1 and bit 2.
     */
    fun needsConfiguration(): Boolean {
        val scale = metaInfo.scale
        // Example: scale 3 sets both bits, so no configuration is needed; scale 2 with a subtitle
        // needs it.
        val isFixedAndNotConfigurable =
            (scale and 1) != 0 && (scale and 2) != 0
        return metaInfo.subtitle != null && !isFixedAndNotConfigurable
    }

    /** Registers the pending request and hands the card to the card widget host when needed. */
    fun startAddFlow(
        launcher: NTLauncher,
        requestCode: Int,
        itemInfo: ItemInfo, flags: Int
    ): Boolean {
        // The pending request is registered before launching so the later result can be matched to
        // this handler and item.
        if (needsConfiguration()) {
            launcher.setWaitingForResult(
                PendingRequestArgs.forCardInfo(
                    requestCode, this, itemInfo
                )
            )
            // Returns true even without a host, leaving the pending request registered. A false
            // result tells the caller that no configuration step was started.
            val host = launcher.cardWidgetHost ?: return true
            host.launchCardWithFallback(launcher, requestCode, metaInfo, flags)
            return true
        }
        return false
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(metaInfo, flags)
    }

    companion object CREATOR : Parcelable.Creator<CardWidgetAddFlowHandler> {
        override fun createFromParcel(parcel: Parcel): CardWidgetAddFlowHandler {
            // The stored metadata must be non-null, or the !! throws.
            return CardWidgetAddFlowHandler(parcel.readParcelable(CardWidgetAddFlowHandler::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<CardWidgetAddFlowHandler?> {
            return arrayOfNulls(size)
        }
    }

}
