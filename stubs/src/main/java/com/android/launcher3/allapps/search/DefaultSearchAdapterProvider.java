// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.search.DefaultSearchAdapterProvider: the search provider of a drawer that shows app results only (no other row kinds).
package com.android.launcher3.allapps.search;

import com.android.launcher3.views.ActivityContext;

public class DefaultSearchAdapterProvider extends SearchAdapterProvider {

    public DefaultSearchAdapterProvider(ActivityContext launcher) {
        super(launcher);
    }

    @Override
    public boolean isViewSupported(int viewType) {
        return false;
    }
}
