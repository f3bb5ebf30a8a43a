// Stand-in for the essential-search app's bound search service (package com.taltato.essential.search, action com.taltato.essential.search.bind_service): answers from the answers it is given.
package com.taltato.essential.search.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import app.aidl.AppDataManager;
import app.aidl.MarkdownBlock;
import com.taltato.essential.search.sdk.data.CommonEsSearchResult;
import com.taltato.essential.search.sdk.data.ErrorType;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchBindService extends Service {
    public static final String ACTION = "com.taltato.essential.search.bind_service";
    public static final String PACKAGE = "com.taltato.essential.search";

    /** Answer JSON by query, as the app's answer engine would produce it. */
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    /** Errors by query, for queries the app cannot answer. */
    private static final Map<String, ErrorType> ERRORS = new ConcurrentHashMap<>();
    /** Queries searched since the history was last cleared. */
    public static final List<String> HISTORY = new CopyOnWriteArrayList<>();

    public static void putAnswer(String query, String answerJson) {
        ANSWERS.put(query, answerJson);
    }

    public static void putError(String query, ErrorType error) {
        ERRORS.put(query, error);
    }

    /** The binder a client receives on binding. */
    public static IBinder newBinder() {
        return new AppDataManager.Stub() {
            @Override
            public String search(String query, Location location, MarkdownBlock callback) throws RemoteException {
                if (query == null || query.isEmpty()) {
                    return null;
                }
                String token = UUID.randomUUID().toString();
                HISTORY.add(query);
                ErrorType error = ERRORS.get(query);
                callback.onResult(token, new CommonEsSearchResult(2, error, error == null ? ANSWERS.get(query) : null, null));
                return token;
            }

            @Override
            public void cancelSearch(String token) {
            }

            @Override
            public void clear() {
                HISTORY.clear();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return newBinder();
    }
}
