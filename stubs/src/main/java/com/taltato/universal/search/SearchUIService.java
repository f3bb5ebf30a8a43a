// Stand-in for the universal-search app's search service (package com.taltato.universal.search, action com.taltato.search.searchui): answers the ISearchUIProxy calls from the items it is given.
package com.taltato.universal.search;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.taltato.essential.search.data.model.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SearchUIService extends Service {
    public static final String ACTION = "com.taltato.search.searchui";
    public static final String PACKAGE = "com.taltato.universal.search";
    private static final String DESCRIPTOR = "com.taltato.search.proxy.ISearchUIProxy";
    private static final String CALLBACK_DESCRIPTOR = "com.taltato.search.proxy.IClientCallback";

    /** The app's searchable items by search type name (CONTACT, TOOLS, ...). */
    private static final Map<String, List<Parcelable>> ITEMS = new ConcurrentHashMap<>();
    /** Answers to getEngineInfo by info type. */
    private static final Map<String, Bundle> INFO = new ConcurrentHashMap<>();
    /** Features the app supports. */
    public static final Set<String> FEATURES = ConcurrentHashMap.newKeySet();
    /** Engines synced through search(method, name, url): name to url. */
    public static final Map<String, String> ENGINES = new ConcurrentHashMap<>();
    /** The engine the user chose (null until one is saved) and the app's web-search switch. */
    public static volatile String chosenEngine;
    public static volatile boolean webSearch = true;
    /** Registered callbacks by feature. */
    public static final Map<String, IBinder> CALLBACKS = new ConcurrentHashMap<>();

    public static void putItems(String type, List<? extends Parcelable> items) {
        ITEMS.put(type, new ArrayList<>(items));
    }

    public static void putInfo(String type, Bundle info) {
        INFO.put(type, info);
    }

    /** Items of the type whose title contains the query, ignoring case. */
    static ArrayList<Parcelable> find(String query, String type) {
        ArrayList<Parcelable> out = new ArrayList<>();
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        List<Parcelable> items = ITEMS.get(type);
        if (items == null || q.isEmpty()) {
            return out;
        }
        for (Parcelable item : items) {
            if (((SearchResult) item).getTitle().toLowerCase(Locale.ROOT).contains(q)) {
                out.add(item);
            }
        }
        return out;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        if (bundle == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            bundle.writeToParcel(reply, 0);
        }
    }

    private static void notifyStatus(IBinder callback, String feature, boolean ready) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            data.writeString(feature);
            data.writeInt(ready ? 1 : 0);
            callback.transact(2, data, reply, 0);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** The binder a client receives: another app's, so the client talks to it through transact. */
    public static IBinder newBinder() {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                switch (code) {
                    case 2: // sendMotionEvent, one way
                        return true;
                    case 3: { // getResult(query, type)
                        String query = data.readString();
                        String type = data.readString();
                        Bundle result = new Bundle();
                        result.putParcelableArrayList("search_result", find(query, type));
                        reply.writeNoException();
                        writeBundle(reply, result);
                        return true;
                    }
                    case 4: // getEngineInfo(type)
                        Bundle info = INFO.get(data.readString());
                        reply.writeNoException();
                        writeBundle(reply, info);
                        return true;
                    case 5: { // search(method, engineName, engineUrl)
                        String method = data.readString();
                        String name = data.readString();
                        String url = data.readString();
                        Bundle result = new Bundle();
                        result.putString("method", method);
                        switch (method) {
                            case "search_setting_method_get_engine_params": {
                                ArrayList<String> names = new ArrayList<>();
                                ArrayList<String> urls = new ArrayList<>();
                                for (Map.Entry<String, String> engine : ENGINES.entrySet()) {
                                    names.add(engine.getKey());
                                    urls.add(engine.getValue());
                                }
                                result.putStringArray("search_engine_names", names.toArray(new String[0]));
                                result.putStringArray("search_engine_urls", urls.toArray(new String[0]));
                                break;
                            }
                            case "search_setting_method_save_set_state":
                                result.putBoolean("search_engine_is_set", chosenEngine != null);
                                break;
                            case "search_setting_method_web_search_switch":
                                result.putBoolean("web_search_switch_state", webSearch);
                                break;
                            case "search_setting_method_save_engine":
                                chosenEngine = name;
                                break;
                            default:
                                ENGINES.put(name, url);
                        }
                        reply.writeNoException();
                        writeBundle(reply, result);
                        return true;
                    }
                    case 8: // isSupported(feature)
                        boolean supported = FEATURES.contains(data.readString());
                        reply.writeNoException();
                        reply.writeInt(supported ? 1 : 0);
                        return true;
                    case 9: // unregisterCallback(feature, callback)
                        CALLBACKS.remove(data.readString());
                        data.readStrongBinder();
                        reply.writeNoException();
                        return true;
                    case 10: { // registerCallback(feature, callback)
                        String feature = data.readString();
                        IBinder callback = data.readStrongBinder();
                        CALLBACKS.put(feature, callback);
                        notifyStatus(callback, feature, FEATURES.contains(feature));
                        reply.writeNoException();
                        return true;
                    }
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return newBinder();
    }
}
