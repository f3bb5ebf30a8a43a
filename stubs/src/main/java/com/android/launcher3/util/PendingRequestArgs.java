// Stand-in for AOSP Launcher3 com.android.launcher3.util.PendingRequestArgs: what the launcher waits for while another screen runs for a result (a widget's or, in this fork, a card's setup screen): the item and its widget id.
package com.android.launcher3.util;

import android.os.Parcelable;

import com.android.launcher3.model.data.ItemInfo;
import com.taltato.launcher.card.CardWidgetAddFlowHandler;

public class PendingRequestArgs extends ItemInfo {

    private static final int TYPE_WIDGET = 1;
    private static final int TYPE_CARD = 2;

    private final int mArg1;
    private final int mObjectType;
    private final Parcelable mObject;

    private PendingRequestArgs(ItemInfo info, int objectType, int arg1, Parcelable object) {
        copyFrom(info);
        mObjectType = objectType;
        mArg1 = arg1;
        mObject = object;
    }

    /** Waits on an app widget's setup screen. */
    public static PendingRequestArgs forWidgetInfo(int appWidgetId, Parcelable widgetHandler,
            ItemInfo info) {
        return new PendingRequestArgs(info, TYPE_WIDGET, appWidgetId, widgetHandler);
    }

    /** Waits on a card's setup screen (the fork's card widgets). */
    public static PendingRequestArgs forCardInfo(int widgetId, CardWidgetAddFlowHandler handler,
            ItemInfo info) {
        return new PendingRequestArgs(info, TYPE_CARD, widgetId, handler);
    }

    /** The widget id, or 0 when the request is for no widget. */
    public int getWidgetId() {
        return mObjectType == TYPE_WIDGET || mObjectType == TYPE_CARD ? mArg1 : 0;
    }

    public boolean isCardRequest() {
        return mObjectType == TYPE_CARD;
    }

    /** The card's add flow when the card is being added (null when an existing card is set up again). */
    public CardWidgetAddFlowHandler getCardHandler() {
        return mObjectType == TYPE_CARD ? (CardWidgetAddFlowHandler) mObject : null;
    }
}
