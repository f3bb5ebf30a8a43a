/*
 * Holds the launcher's snapshot of one shared card, built by fromShareInfo from the card service's
 * share info and meta info, and derives status and display values from its raw fields. State codes
 * 4 and 1 read as disconnected and pending. The interaction count comes from the options bundle.
 * The shown name is the receiver when this side owns the share and the creator otherwise.
 */
package app.sharecard

import android.os.Bundle
import app.widgets.CardWidgetIdUtil
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.ShareWidgetInfo
import kotlin.math.ceil

data class LauncherShareInfo(
    val shareId: String,
    private val cardId: Int,
    val widgetId: Int,
    private val shareTimeStamp: String,
    val metaInfo: CardWidgetMetaInfo,
    private val options: Bundle?,
    private val state: Int,
    val shareType: Int,
    val isOwner: Boolean,
    val creator: String?,
    val receiver: String?,
    private val isCurrentAccount: Boolean,
) {
    val isDisconnected = state == 4
    val isPending = state == 1

    /** How many times the other side interacted with the shared card (the share's options say). */
    val interactionCount: Int get() = options?.getInt("interaction_count", 0) ?: 0

    /** The share has interactions, which removing it loses. */
    val isInteractive: Boolean get() = interactionCount > 0
    val displayName = if (isOwner) receiver else creator
    val shouldShowInDrawer = isCurrentAccount

    /**
     * Return days since the share lasts.
     */
    val daysSinceShared: Int get() {
        // 86,400,000 ms, which still fits in an Int.
        val dayInMs = 1000 * 60 * 60 * 24
        // shareTimeStamp must hold epoch milliseconds as digits; toLong throws
        // NumberFormatException otherwise.
        val diff = System.currentTimeMillis() - shareTimeStamp.toLong()
        // Rounds up, so any part of a day counts as a whole one: 1.5 days gives 2, exactly 0 ms
        // gives 0, and a timestamp in the future gives 0 or less.
        return ceil(diff.toDouble() / dayInMs).toInt()
    }

    /**
     * Only true when a receiver is named, shareType is 1 and this side is not the owner.
     */
    val isSharedOutgoing get() = !receiver.isNullOrEmpty() && shareType == 1 && !isOwner

    /**
     * shareTimeStamp, creator and receiver are left out of this text.
     */
    override fun toString(): String {
        return "LauncherShareInfo(shareId='$shareId', cardId=$cardId, widgetId=$widgetId, " +
            "metaInfo=${metaInfo.describe()}, options=$options, state=$state, shareType=$shareType, " +
            "isOwner=$isOwner, isDisconnected=$isDisconnected, isPending=$isPending, " +
            "shouldShowInDrawer=$shouldShowInDrawer)"
    }

    companion object {
        /**
         * Keeps the info's widget id only if CardWidgetIdUtil accepts it, else uses
         * fallbackWidgetId. cardId is taken from metaInfo, not from info.
         */
        fun fromShareInfo(
            info: ShareWidgetInfo,
            metaInfo: CardWidgetMetaInfo,
            fallbackWidgetId: Int,
        ) = LauncherShareInfo(
            shareId = info.shareId,
            cardId = metaInfo.cardId,
            widgetId = if (CardWidgetIdUtil.isValidWidgetId(info.widgetId)) info.widgetId else fallbackWidgetId,
            shareTimeStamp = info.timeStamp,
            metaInfo = metaInfo,
            options = info.options,
            state = info.shareState,
            shareType = info.shareType,
            isOwner = info.isCreatedByMe,
            creator = info.creator,
            receiver = info.receiver,
            isCurrentAccount = info.isCurrentAccount
        )
    }
}
