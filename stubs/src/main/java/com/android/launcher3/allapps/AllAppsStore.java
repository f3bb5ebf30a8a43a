// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.AllAppsStore: the apps the drawer shows.
package com.android.launcher3.allapps;

import android.content.Context;

import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.util.PackageUserKey;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;
import java.util.Map;

public class AllAppsStore<T extends Context & ActivityContext> {

    private final T mContext;
    private AppInfo[] mApps = new AppInfo[0];
    private final ArrayList<OnUpdateListener> mUpdateListeners = new ArrayList<>();
    private final ArrayList<android.view.ViewGroup> mIconContainers = new ArrayList<>();

    public AllAppsStore(T context) {
        mContext = context;
    }

    /** The reasons (flags) for which app updates are held back now; 0 when none is. */
    private int mDeferUpdatesFlags = 0;

    public int getDeferUpdatesFlags() {
        return mDeferUpdatesFlags;
    }

    public AppInfo[] getApps() {
        return mApps;
    }

    public void setApps(AppInfo[] apps, int flags, Map<PackageUserKey, Integer> packageUserKeytoUidMap) {
        mApps = apps == null ? new AppInfo[0] : apps;
        for (OnUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            listener.onAppsUpdated();
        }
        for (android.view.ViewGroup container : mIconContainers) {
            container.invalidate();
        }
    }

    /** A view holding app icons of this store (a list); its icons are redrawn when the apps change. */
    public void registerIconContainer(android.view.ViewGroup container) {
        if (container != null && !mIconContainers.contains(container)) mIconContainers.add(container);
    }

    public void unregisterIconContainer(android.view.ViewGroup container) {
        mIconContainers.remove(container);
    }

    /** The icons of this app in the registered lists show its current state again (its install progress). */
    public void updateProgressBar(AppInfo app) {
        for (android.view.ViewGroup container : mIconContainers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                android.view.View child = container.getChildAt(i);
                if (child instanceof com.android.launcher3.BubbleTextView && child.getTag() instanceof AppInfo
                        && app.getComponentKey().equals(((AppInfo) child.getTag()).getComponentKey())) {
                    ((com.android.launcher3.BubbleTextView) child).applyFromApplicationInfo(app);
                }
            }
        }
    }

    public void addUpdateListener(OnUpdateListener listener) {
        mUpdateListeners.add(listener);
    }

    public void removeUpdateListener(OnUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }

    public interface OnUpdateListener {
        void onAppsUpdated();
    }
}
