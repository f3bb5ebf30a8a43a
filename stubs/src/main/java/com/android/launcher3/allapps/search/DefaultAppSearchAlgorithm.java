// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.search.DefaultAppSearchAlgorithm: finds the installed apps whose label has a word starting with the query.
package com.android.launcher3.allapps.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.search.SearchAlgorithm;
import com.android.launcher3.search.SearchCallback;
import com.android.launcher3.search.StringMatcherUtility;

import java.util.ArrayList;
import java.util.List;

public class DefaultAppSearchAlgorithm implements SearchAlgorithm<AdapterItem> {

    private static final int MAX_RESULTS_COUNT = 5;

    private final LauncherAppState mAppState;
    private final Handler mResultHandler = new Handler(Looper.getMainLooper());

    public DefaultAppSearchAlgorithm(Context context) {
        mAppState = LauncherAppState.getInstance(context);
    }

    @Override
    public void cancel(boolean interruptActiveRequests) {
        if (interruptActiveRequests) {
            mResultHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void doSearch(String query, SearchCallback<AdapterItem> callback) {
        mAppState.getModel().enqueueModelUpdateTask((taskController, dataModel, apps) -> {
            ArrayList<AdapterItem> result = getTitleMatchResult(apps.data, query);
            mResultHandler.post(() -> callback.onSearchResult(query, result));
        });
    }

    /** The apps whose label has a word starting with query, in the list's order, at most five. */
    public static ArrayList<AdapterItem> getTitleMatchResult(List<AppInfo> apps, String query) {
        String queryTextLower = query.toLowerCase();
        ArrayList<AdapterItem> result = new ArrayList<>();
        StringMatcherUtility.StringMatcher matcher = new StringMatcherUtility.StringMatcher();
        for (AppInfo info : apps) {
            if (result.size() >= MAX_RESULTS_COUNT) break;
            if (info.title != null
                    && StringMatcherUtility.matches(queryTextLower, info.title.toString(), matcher)) {
                result.add(AdapterItem.asApp(info));
            }
        }
        return result;
    }
}
