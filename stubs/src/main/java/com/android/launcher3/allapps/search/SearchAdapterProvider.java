// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.search.SearchAdapterProvider: makes and binds the drawer rows of search result kinds the app adapter does not know.
package com.android.launcher3.allapps.search;

import com.android.launcher3.views.ActivityContext;

public abstract class SearchAdapterProvider {

    protected final ActivityContext mLauncher;

    public SearchAdapterProvider(ActivityContext launcher) {
        mLauncher = launcher;
    }

    /** Whether this provider makes rows of this view type. */
    public abstract boolean isViewSupported(int viewType);
}
