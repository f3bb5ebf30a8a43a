// Stand-in for the card service app (package com.taltato.cardservice): the bound service that owns card widget ids and serves the installed cards and their views.
package com.taltato.cardservice.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.card.CardWidgetService;
import app.card.IWidgetContainer;
import com.taltato.cardservice.BaseShareInfo;
import com.taltato.cardservice.CardWidgetMetaInfo;
import com.taltato.cardservice.CardWidgetViewInfo;
import com.taltato.cardservice.ShareWidgetInfo;
import com.taltato.cardservice.UserInfo;
import com.taltato.cardservice.WidgetVisibleInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the cards it is given ({@link #installCard}): allocates widget ids per host, binds
 * them to cards, hands out the card's view JSON, drawn at the size each widget's host sent, and
 * pushes view changes to registered hosts.
 */
public class CardWidgetHostService extends Service {
    public static final String ACTION_BIND = "com.taltato.cardservice.BIND_SERVICE";

    /** The service app's data; one store for the process. */
    static final class Store {
        final Map<String, CardWidgetMetaInfo> cards = new LinkedHashMap<>();
        final Map<String, String> cardViews = new LinkedHashMap<>();
        final Map<Integer, String> boundAuthority = new LinkedHashMap<>();
        final Map<Integer, String> widgetHost = new LinkedHashMap<>();
        final Map<Integer, Bundle> extras = new LinkedHashMap<>();
        final Map<Integer, Boolean> visible = new LinkedHashMap<>();
        final Map<String, IWidgetContainer> listeners = new LinkedHashMap<>();
        final Map<String, ShareWidgetInfo> shares = new LinkedHashMap<>();
        int nextWidgetId = 1;
    }

    private static final Store STORE = new Store();

    private static String hostKey(String pkgName, int hostId) {
        return pkgName + "/" + hostId;
    }

    /**
     * Installs (or replaces) a card and its view JSON; bound widgets of the card get the new view,
     * but a version update (an AI widget's new version) waits until their host resets the card.
     */
    public static void installCard(CardWidgetMetaInfo metaInfo, String viewJson) {
        List<int[]> pushes = new ArrayList<>();
        synchronized (STORE) {
            STORE.cards.put(metaInfo.getAuthority(), metaInfo);
            STORE.cardViews.put(metaInfo.getAuthority(), viewJson);
            for (Map.Entry<Integer, String> e : STORE.boundAuthority.entrySet()) {
                if (e.getValue().equals(metaInfo.getAuthority())) pushes.add(new int[]{e.getKey()});
            }
        }
        if (!metaInfo.isVersionUpdate()) for (int[] id : pushes) notifyUpdated(id[0]);
    }

    /** Adds a card shared with this device. */
    public static void addShareWidget(ShareWidgetInfo info) {
        synchronized (STORE) {
            STORE.shares.put(info.getShareId(), info);
        }
    }

    /** Forgets every card, widget and share (a fresh service app). */
    public static void reset() {
        synchronized (STORE) {
            STORE.cards.clear();
            STORE.cardViews.clear();
            STORE.boundAuthority.clear();
            STORE.widgetHost.clear();
            STORE.extras.clear();
            STORE.visible.clear();
            STORE.listeners.clear();
            STORE.shares.clear();
            STORE.nextWidgetId = 1;
        }
    }

    private static CardWidgetViewInfo viewOf(int widgetId) {
        synchronized (STORE) {
            String authority = STORE.boundAuthority.get(widgetId);
            if (authority == null) return null;
            CardWidgetMetaInfo meta = STORE.cards.get(authority);
            ShareWidgetInfo share = shareOf(widgetId);
            String ext2 = share == null ? null : new com.google.gson.Gson().toJson(share.extractBaseInfo());
            return new CardWidgetViewInfo(widgetId, meta == null ? 0 : meta.getCardId(), 0,
                    sized(STORE.cardViews.get(authority), STORE.extras.get(widgetId)), 0, null, ext2, null);
        }
    }

    /** The card drawn at the size its host sent: "{width}" and "{height}" in its view take the pixels. */
    private static String sized(String viewJson, Bundle extras) {
        if (viewJson == null || extras == null) return viewJson;
        return viewJson.replace("{width}", String.valueOf(extras.getInt("width")))
                .replace("{height}", String.valueOf(extras.getInt("height")));
    }

    private static ShareWidgetInfo shareOf(int widgetId) {
        for (ShareWidgetInfo info : STORE.shares.values()) {
            if (info.getWidgetId() == widgetId) return info;
        }
        return null;
    }

    private static void notifyUpdated(int widgetId) {
        IWidgetContainer listener;
        synchronized (STORE) {
            listener = STORE.listeners.get(STORE.widgetHost.get(widgetId));
        }
        if (listener != null) {
            try {
                listener.onAppWidgetUpdated(widgetId, viewOf(widgetId));
            } catch (RemoteException ignored) {
                // The host died; it registers again when it binds.
            }
        }
    }

    private final CardWidgetService.Stub binder = new CardWidgetService.Stub() {
        @Override
        public int getWidgetCount(String pkgName, int hostId) {
            synchronized (STORE) {
                int id = STORE.nextWidgetId++;
                STORE.widgetHost.put(id, hostKey(pkgName, hostId));
                return id;
            }
        }

        @Override
        public int[] getCardIds(String pkgName, int hostId) {
            synchronized (STORE) {
                String key = hostKey(pkgName, hostId);
                List<Integer> ids = new ArrayList<>();
                for (Map.Entry<Integer, String> e : STORE.widgetHost.entrySet()) {
                    if (e.getValue().equals(key) && STORE.boundAuthority.containsKey(e.getKey())) ids.add(e.getKey());
                }
                int[] out = new int[ids.size()];
                for (int i = 0; i < out.length; i++) out[i] = ids.get(i);
                return out;
            }
        }

        @Override
        public boolean addCard(int widgetId, CardWidgetMetaInfo metaInfo, Bundle extras) {
            synchronized (STORE) {
                if (metaInfo == null || !STORE.widgetHost.containsKey(widgetId)
                        || !STORE.cards.containsKey(metaInfo.getAuthority())) {
                    return false;
                }
                STORE.boundAuthority.put(widgetId, metaInfo.getAuthority());
                STORE.extras.put(widgetId, extras == null ? new Bundle() : new Bundle(extras));
                STORE.visible.put(widgetId, true);
            }
            notifyUpdated(widgetId);
            return true;
        }

        @Override
        public void dismissCard(int widgetId) {
            synchronized (STORE) {
                STORE.boundAuthority.remove(widgetId);
                STORE.widgetHost.remove(widgetId);
                STORE.extras.remove(widgetId);
                STORE.visible.remove(widgetId);
            }
        }

        @Override
        public void deleteCard(String pkgName, int hostId) {
            synchronized (STORE) {
                String key = hostKey(pkgName, hostId);
                List<Integer> ids = new ArrayList<>();
                for (Map.Entry<Integer, String> e : STORE.widgetHost.entrySet()) {
                    if (e.getValue().equals(key)) ids.add(e.getKey());
                }
                for (Integer id : ids) dismissCard(id);
            }
        }

        @Override
        public void registerListener(String pkgName, int hostId, IWidgetContainer listener) {
            synchronized (STORE) {
                STORE.listeners.put(hostKey(pkgName, hostId), listener);
            }
        }

        @Override
        public void unregisterListener(String pkgName, int hostId, IWidgetContainer listener) {
            synchronized (STORE) {
                STORE.listeners.remove(hostKey(pkgName, hostId));
            }
        }

        @Override
        public CardWidgetViewInfo getCardView(int widgetId) {
            return viewOf(widgetId);
        }

        @Override
        public List<CardWidgetViewInfo> getCardViews(int cardId, String pkgName) {
            List<CardWidgetViewInfo> out = new ArrayList<>();
            synchronized (STORE) {
                for (Integer id : STORE.boundAuthority.keySet()) {
                    CardWidgetViewInfo info = viewOf(id);
                    if (info != null && info.getCardId() == cardId) out.add(info);
                }
            }
            return out;
        }

        @Override
        public List<CardWidgetMetaInfo> getCardMetaInfos(String pkgName) {
            List<CardWidgetMetaInfo> out = new ArrayList<>();
            synchronized (STORE) {
                for (CardWidgetMetaInfo meta : STORE.cards.values()) {
                    if (pkgName == null || pkgName.equals(meta.getPkgName())) out.add(meta);
                }
            }
            return out;
        }

        @Override
        public List<CardWidgetMetaInfo> getCardMetas(String pkgName, int apiLevel) {
            return getCardMetaInfos(pkgName);
        }

        @Override
        public CardWidgetMetaInfo getCardMeta(int widgetId) {
            synchronized (STORE) {
                String authority = STORE.boundAuthority.get(widgetId);
                return authority == null ? null : STORE.cards.get(authority);
            }
        }

        @Override
        public Bundle getCardExtras(int widgetId) {
            synchronized (STORE) {
                Bundle extras = STORE.extras.get(widgetId);
                return extras == null ? null : new Bundle(extras);
            }
        }

        @Override
        public void updateCardExtras(int widgetId, Bundle extras) {
            synchronized (STORE) {
                Bundle current = STORE.extras.get(widgetId);
                if (current == null || extras == null) return;
                current.putAll(extras);
            }
            notifyUpdated(widgetId);
        }

        @Override
        public boolean isWidgetPinned(int widgetId) {
            synchronized (STORE) {
                return STORE.boundAuthority.containsKey(widgetId) && Boolean.TRUE.equals(STORE.visible.get(widgetId));
            }
        }

        @Override
        public void setCardOrder(List<WidgetVisibleInfo> visibleInfos) {
            if (visibleInfos == null) return;
            synchronized (STORE) {
                for (WidgetVisibleInfo info : visibleInfos) {
                    android.os.Parcel p = android.os.Parcel.obtain();
                    info.writeToParcel(p, 0);
                    p.setDataPosition(0);
                    int id = p.readInt();
                    boolean shown = p.readInt() != 0;
                    p.recycle();
                    if (STORE.boundAuthority.containsKey(id)) STORE.visible.put(id, shown);
                }
            }
        }

        @Override
        public void resetCard(int cardId) {
            List<Integer> ids = new ArrayList<>();
            synchronized (STORE) {
                for (Map.Entry<Integer, String> e : STORE.boundAuthority.entrySet()) {
                    CardWidgetMetaInfo meta = STORE.cards.get(e.getValue());
                    if (meta != null && meta.getCardId() == cardId) ids.add(e.getKey());
                }
            }
            for (Integer id : ids) notifyUpdated(id);
        }

        @Override
        public void refreshCard(int widgetId) {
            notifyUpdated(widgetId);
        }

        @Override
        public BaseShareInfo getShareInfo(int widgetId) {
            synchronized (STORE) {
                ShareWidgetInfo info = shareOf(widgetId);
                return info == null ? null : info.extractBaseInfo();
            }
        }

        @Override
        public List<ShareWidgetInfo> getAllShareWidgets() {
            synchronized (STORE) {
                return new ArrayList<>(STORE.shares.values());
            }
        }

        @Override
        public boolean hasCard(String shareId) {
            synchronized (STORE) {
                return STORE.shares.remove(shareId) != null;
            }
        }

        @Override
        public List<UserInfo> queryUsers(List<Integer> userIds, String pkgName) {
            // This stand-in keeps no accounts.
            return new ArrayList<>();
        }

        @Override
        public Uri getCardUri(String stickerCode) {
            return Uri.parse("content://com.taltato.cardservice.sticker/" + Uri.encode(stickerCode));
        }

        @Override
        public Uri buildCardUri(String creator, String receiver, String pkgName) {
            return new Uri.Builder().scheme("https").authority("share.cardservice.invalid")
                    .appendQueryParameter("from", creator).appendQueryParameter("to", receiver)
                    .appendQueryParameter("pkg", pkgName).build();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
