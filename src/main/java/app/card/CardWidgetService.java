/*
 * Carries the card host's calls to the card service over binder and dispatches them on the service
 * side. Host code wraps the service's IBinder with Stub.asInterface and calls the resulting Proxy.
 * The Proxy writes the interface token and each argument into a Parcel and sends it under
 * FIRST_CALL_TRANSACTION plus the method's position. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes the result after a no-exception
 * marker. Every call is two-way, so each Proxy call blocks its thread until the service answers.
 * Nullable Parcelable values travel behind an int presence flag, and lists as typed lists.
 */
package app.card;

import android.net.Uri;
import android.os.Bundle;
import com.taltato.cardservice.BaseShareInfo;
import com.taltato.cardservice.CardWidgetMetaInfo;
import com.taltato.cardservice.CardWidgetViewInfo;
import com.taltato.cardservice.ShareWidgetInfo;
import com.taltato.cardservice.UserInfo;
import com.taltato.cardservice.WidgetVisibleInfo;
import java.util.List;

/**
 * Binder interface of the card service (package com.taltato.cardservice, action
 * com.taltato.cardservice.BIND_SERVICE): widget ids, the cards bound to them and their views,
 * share state. The host side of the AIDL contract, with the marshalling the aidl tool writes.
 */
public interface CardWidgetService extends android.os.IInterface {
    /** Allocates a new card widget id for the host. */
    int getWidgetCount(String pkgName, int hostId) throws android.os.RemoteException;

    /** The widget ids bound for the host. */
    int[] getCardIds(String pkgName, int hostId) throws android.os.RemoteException;

    /** Binds the widget id to the card. */
    boolean addCard(int widgetId, CardWidgetMetaInfo metaInfo, Bundle extras) throws android.os.RemoteException;

    /** Deletes the widget id and its card. */
    void dismissCard(int widgetId) throws android.os.RemoteException;

    /** Deletes the host with all of its widget ids. */
    void deleteCard(String pkgName, int hostId) throws android.os.RemoteException;

    /**
     * The listener is sent as its binder; the receiving side wraps it with
     * IWidgetContainer.Stub.asInterface, so the service can call back into the host's process
     * through it.
     */
    void registerListener(String pkgName, int hostId, IWidgetContainer listener) throws android.os.RemoteException;

    /**
     * Sends the same package, host id and listener binder as registerListener, so passing the
     * registered listener object sends the binder that was registered.
     */
    void unregisterListener(String pkgName, int hostId, IWidgetContainer listener) throws android.os.RemoteException;

    /** The view (layout JSON) of the bound card. */
    CardWidgetViewInfo getCardView(int widgetId) throws android.os.RemoteException;

    /** The views of every widget showing the card. */
    List<CardWidgetViewInfo> getCardViews(int cardId, String pkgName) throws android.os.RemoteException;

    /** The installed cards, of one package or (null) of all. */
    List<CardWidgetMetaInfo> getCardMetaInfos(String pkgName) throws android.os.RemoteException;

    /** getCardMetaInfos for hosts of the given api level. */
    List<CardWidgetMetaInfo> getCardMetas(String pkgName, int apiLevel) throws android.os.RemoteException;

    /** The card bound to the widget id. */
    CardWidgetMetaInfo getCardMeta(int widgetId) throws android.os.RemoteException;

    /** The options of the widget. */
    Bundle getCardExtras(int widgetId) throws android.os.RemoteException;

    /** Merges options into the widget's options. */
    void updateCardExtras(int widgetId, Bundle extras) throws android.os.RemoteException;

    /** Whether the widget is bound and shown. */
    boolean isWidgetPinned(int widgetId) throws android.os.RemoteException;

    /** Which widgets are shown. */
    void setCardOrder(List<WidgetVisibleInfo> visibleInfos) throws android.os.RemoteException;

    /** Pushes the card's views to the hosts again. */
    void resetCard(int cardId) throws android.os.RemoteException;

    /** Checks the share link of the widget and pushes its state. */
    void refreshCard(int widgetId) throws android.os.RemoteException;

    /** The share state of the widget, null when not shared. */
    BaseShareInfo getShareInfo(int widgetId) throws android.os.RemoteException;

    /** Every shared card. */
    List<ShareWidgetInfo> getAllShareWidgets() throws android.os.RemoteException;

    /** Deletes the shared card; false when there was none. */
    boolean hasCard(String shareId) throws android.os.RemoteException;

    /** The accounts the cards were shared with. */
    List<UserInfo> queryUsers(List<Integer> userIds, String pkgName) throws android.os.RemoteException;

    /** The image of a sticker. */
    Uri getCardUri(String stickerCode) throws android.os.RemoteException;

    /** The link that shares a card from creator to receiver. */
    Uri buildCardUri(String creator, String receiver, String pkgName) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements CardWidgetService {
        /**
         * Both sides write this string first in every request, and enforceInterface checks it
         * before any argument is read, so it must match exactly on both sides; it is also the
         * answer to INTERFACE_TRANSACTION.
         */
        static final String DESCRIPTOR = "com.taltato.cardservice.ICardWidgetService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out. A binder from this process returns the service object itself,
         * skipping parceling; any other binder is wrapped in a Proxy.
         */
        public static CardWidgetService asInterface(android.os.IBinder obj) {
            if (obj == null) return null;
            android.os.IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CardWidgetService) return (CardWidgetService) local;
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // INTERFACE_TRANSACTION is answered before the range check because its code lies
            // outside the method codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside FIRST_CALL_TRANSACTION..LAST_METHOD_TRANSACTION go to Binder's default
            // handling before the token is checked, so only this interface's 24 method codes reach
            // the switch.
            if (code < FIRST_CALL_TRANSACTION || code > LAST_METHOD_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token is checked once here for every case, so each case reads its first argument
            // right after it.
            data.enforceInterface(DESCRIPTOR);
            // The case number is the method's position in the interface, 0 for getWidgetCount
            // through 23 for buildCardUri. For example, getCardMeta's Proxy sends
            // FIRST_CALL_TRANSACTION + 11, and subtracting FIRST_CALL_TRANSACTION here gives case
            // 11; each Proxy offset must match its case.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    String pkgName = data.readString();
                    int hostId = data.readInt();
                    int result = getWidgetCount(pkgName, hostId);
                    reply.writeNoException();
                    // The result follows writeNoException because the Proxy reads the exception
                    // status first and the value second.
                    reply.writeInt(result);
                    return true;
                }
                case 1: {
                    String pkgName = data.readString();
                    int hostId = data.readInt();
                    int[] result = getCardIds(pkgName, hostId);
                    reply.writeNoException();
                    // writeIntArray writes the length and then the values; a null array is written
                    // as length -1, which the Proxy's createIntArray turns back into null.
                    reply.writeIntArray(result);
                    return true;
                }
                case 2: {
                    int widgetId = data.readInt();
                    // Each nullable Parcelable is preceded by an int flag, 1 when present.
                    // metaInfo's flag and body are read before extras', the order the Proxy writes
                    // them; reading them the other way round would parse Bundle bytes as card
                    // data.
                    CardWidgetMetaInfo metaInfo = (data.readInt() != 0 ? CardWidgetMetaInfo.CREATOR.createFromParcel(data) : null);
                    Bundle extras = (data.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
                    boolean result = addCard(widgetId, metaInfo, extras);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true, and the Proxy takes any nonzero value
                    // as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 3: {
                    int widgetId = data.readInt();
                    dismissCard(widgetId);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    String pkgName = data.readString();
                    int hostId = data.readInt();
                    deleteCard(pkgName, hostId);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    String pkgName = data.readString();
                    int hostId = data.readInt();
                    // A null binder yields a null IWidgetContainer, which is passed on to
                    // registerListener as it is.
                    IWidgetContainer listener = IWidgetContainer.Stub.asInterface(data.readStrongBinder());
                    registerListener(pkgName, hostId, listener);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    String pkgName = data.readString();
                    int hostId = data.readInt();
                    IWidgetContainer listener = IWidgetContainer.Stub.asInterface(data.readStrongBinder());
                    unregisterListener(pkgName, hostId, listener);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    int widgetId = data.readInt();
                    CardWidgetViewInfo result = getCardView(widgetId);
                    reply.writeNoException();
                    // A null view is written as a single 0; otherwise a 1 and then the parceled
                    // view, which the Proxy undoes with readInt and createFromParcel.
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case 8: {
                    int cardId = data.readInt();
                    String pkgName = data.readString();
                    List<CardWidgetViewInfo> result = getCardViews(cardId, pkgName);
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each element behind its own
                    // presence flag; a null list is written as -1 and comes back as null from
                    // createTypedArrayList.
                    reply.writeTypedList(result);
                    return true;
                }
                case 9: {
                    String pkgName = data.readString();
                    List<CardWidgetMetaInfo> result = getCardMetaInfos(pkgName);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 10: {
                    // pkgName is read before apiLevel, the order getCardMetas' Proxy writes them;
                    // getCardMetaInfos (case 9) reads only the string.
                    String pkgName = data.readString();
                    int apiLevel = data.readInt();
                    List<CardWidgetMetaInfo> result = getCardMetas(pkgName, apiLevel);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 11: {
                    int widgetId = data.readInt();
                    CardWidgetMetaInfo result = getCardMeta(widgetId);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case 12: {
                    int widgetId = data.readInt();
                    Bundle result = getCardExtras(widgetId);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case 13: {
                    int widgetId = data.readInt();
                    // A 0 flag leaves extras null, so updateCardExtras can be reached with no
                    // options to merge.
                    Bundle extras = (data.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
                    updateCardExtras(widgetId, extras);
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    int widgetId = data.readInt();
                    boolean result = isWidgetPinned(widgetId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 15: {
                    // Rebuilds the list the Proxy wrote with writeTypedList; a null list sent by
                    // the host arrives here as null, and an empty one as an empty list.
                    List<WidgetVisibleInfo> visibleInfos = data.createTypedArrayList(WidgetVisibleInfo.CREATOR);
                    setCardOrder(visibleInfos);
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    int cardId = data.readInt();
                    resetCard(cardId);
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    int widgetId = data.readInt();
                    refreshCard(widgetId);
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    int widgetId = data.readInt();
                    BaseShareInfo result = getShareInfo(widgetId);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case 19: {
                    List<ShareWidgetInfo> result = getAllShareWidgets();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 20: {
                    String shareId = data.readString();
                    boolean result = hasCard(shareId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 21: {
                    // The ids were written with writeList, which tags each element with its type;
                    // readArrayList uses this class's loader to rebuild them and checks each value
                    // against Integer.
                    List<Integer> userIds = data.readArrayList(getClass().getClassLoader(), Integer.class);
                    String pkgName = data.readString();
                    List<UserInfo> result = queryUsers(userIds, pkgName);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 22: {
                    String stickerCode = data.readString();
                    Uri result = getCardUri(stickerCode);
                    reply.writeNoException();
                    // Uri is Parcelable, so it takes the same flag-then-body form as the card
                    // objects, and the Proxy rebuilds it with Uri.CREATOR.
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                case 23: {
                    String creator = data.readString();
                    String receiver = data.readString();
                    String pkgName = data.readString();
                    Uri result = buildCardUri(creator, receiver, pkgName);
                    reply.writeNoException();
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Host-side end of the service binder. Each call obtains two Parcels, writes the token and
         * arguments, blocks on transact and rethrows any exception the service wrote before it
         * reads a result. Both Parcels go back to the pool in finally, even when transact or
         * readException throws.
         */
        private static class Proxy implements CardWidgetService {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public int getWidgetCount(String pkgName, int hostId) throws android.os.RemoteException {
                // The request and reply Parcels are pooled objects; they are only valid until the
                // finally block recycles them, so nothing read from them may be kept as a Parcel
                // reference.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(hostId);
                    // Offset 0 must match case 0 in onTransact; every method below adds its own
                    // position in the same way.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    // Rethrows in this process an exception the service wrote in place of the
                    // no-exception marker, so no result is read after a failure.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally also covers a RemoteException from transact, which
                    // would otherwise leave both Parcels out of the pool.
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public int[] getCardIds(String pkgName, int hostId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(hostId);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                    // Null when the service returned a null array, because a length of -1 comes
                    // back as null.
                    return reply.createIntArray();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public boolean addCard(int widgetId, CardWidgetMetaInfo metaInfo, Bundle extras) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    // Each value gets a flag, 1 then its body, or just 0 for null; metaInfo goes
                    // first because case 2 reads it before extras.
                    if (metaInfo != null) { data.writeInt(1); metaInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    if (extras != null) { data.writeInt(1); extras.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                    // Case 2 wrote 1 for true, so any nonzero int is read as true.
                    return reply.readInt() != 0;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void dismissCard(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void deleteCard(String pkgName, int hostId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(hostId);
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void registerListener(String pkgName, int hostId, IWidgetContainer listener) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(hostId);
                    // writeStrongInterface writes listener.asBinder(), or a null binder when
                    // listener is null.
                    data.writeStrongInterface(listener);
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void unregisterListener(String pkgName, int hostId, IWidgetContainer listener) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(hostId);
                    data.writeStrongInterface(listener);
                    remote.transact(FIRST_CALL_TRANSACTION + 6, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public CardWidgetViewInfo getCardView(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 7, data, reply, 0);
                    reply.readException();
                    // A 0 flag means the service had no view for this widget, so callers get null
                    // rather than an empty view object.
                    return (reply.readInt() != 0 ? CardWidgetViewInfo.CREATOR.createFromParcel(reply) : null);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public List<CardWidgetViewInfo> getCardViews(int cardId, String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cardId);
                    data.writeString(pkgName);
                    remote.transact(FIRST_CALL_TRANSACTION + 8, data, reply, 0);
                    reply.readException();
                    // Null when the service sent a null list; an empty list when it sent zero
                    // elements.
                    return reply.createTypedArrayList(CardWidgetViewInfo.CREATOR);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public List<CardWidgetMetaInfo> getCardMetaInfos(String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    remote.transact(FIRST_CALL_TRANSACTION + 9, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(CardWidgetMetaInfo.CREATOR);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public List<CardWidgetMetaInfo> getCardMetas(String pkgName, int apiLevel) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(apiLevel);
                    remote.transact(FIRST_CALL_TRANSACTION + 10, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(CardWidgetMetaInfo.CREATOR);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public CardWidgetMetaInfo getCardMeta(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 11, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0 ? CardWidgetMetaInfo.CREATOR.createFromParcel(reply) : null);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public Bundle getCardExtras(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 12, data, reply, 0);
                    reply.readException();
                    // A Bundle read this way is a copy owned by this process; changing it does not
                    // change the widget's options unless it is sent back with updateCardExtras.
                    return (reply.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(reply) : null);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void updateCardExtras(int widgetId, Bundle extras) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    // A null extras is written as a single 0, which case 13 turns back into null.
                    if (extras != null) { data.writeInt(1); extras.writeToParcel(data, 0); } else { data.writeInt(0); }
                    remote.transact(FIRST_CALL_TRANSACTION + 13, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public boolean isWidgetPinned(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 14, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void setCardOrder(List<WidgetVisibleInfo> visibleInfos) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a count plus each element behind its own flag, the form case 15
                    // reads back with createTypedArrayList.
                    data.writeTypedList(visibleInfos);
                    remote.transact(FIRST_CALL_TRANSACTION + 15, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void resetCard(int cardId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cardId);
                    remote.transact(FIRST_CALL_TRANSACTION + 16, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void refreshCard(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 17, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public BaseShareInfo getShareInfo(int widgetId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(widgetId);
                    remote.transact(FIRST_CALL_TRANSACTION + 18, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0 ? BaseShareInfo.CREATOR.createFromParcel(reply) : null);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public List<ShareWidgetInfo> getAllShareWidgets() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 19, data, reply, 0);
                    reply.readException();
                    // Only the interface token is sent; the reply's typed list may come back null
                    // or empty.
                    return reply.createTypedArrayList(ShareWidgetInfo.CREATOR);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public boolean hasCard(String shareId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(shareId);
                    remote.transact(FIRST_CALL_TRANSACTION + 20, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public List<UserInfo> queryUsers(List<Integer> userIds, String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeList tags each Integer with its value type, which case 21 needs to
                    // rebuild the elements; the ids go before pkgName, the order the case reads
                    // them.
                    data.writeList(userIds);
                    data.writeString(pkgName);
                    remote.transact(FIRST_CALL_TRANSACTION + 21, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(UserInfo.CREATOR);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public Uri getCardUri(String stickerCode) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(stickerCode);
                    remote.transact(FIRST_CALL_TRANSACTION + 22, data, reply, 0);
                    reply.readException();
                    // Uri.CREATOR rebuilds the Uri the service wrote behind a flag of 1; a flag of
                    // 0 gives null.
                    return (reply.readInt() != 0 ? android.net.Uri.CREATOR.createFromParcel(reply) : null);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public Uri buildCardUri(String creator, String receiver, String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(creator);
                    data.writeString(receiver);
                    data.writeString(pkgName);
                    remote.transact(FIRST_CALL_TRANSACTION + 23, data, reply, 0);
                    reply.readException();
                    // The service may write a 0 flag in place of a link, so callers have to handle
                    // null.
                    return (reply.readInt() != 0 ? android.net.Uri.CREATOR.createFromParcel(reply) : null);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }

        /**
         * The highest method code, which onTransact uses to hand unknown codes to Binder. Adding a
         * method needs this offset raised together with a new case and a Proxy method that send
         * and read the same offset.
         */
        static final int LAST_METHOD_TRANSACTION = FIRST_CALL_TRANSACTION + 23;
    }
}
