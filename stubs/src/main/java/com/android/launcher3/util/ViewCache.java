// Stand-in for AOSP Launcher3 com.android.launcher3.util.ViewCache: a per-activity cache of inflated views, by layout id, for reuse.
package com.android.launcher3.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewCache {

    private final SparseArray<ArrayList<View>> mCache = new SparseArray<>();
    private final SparseArray<Integer> mMaxSize = new SparseArray<>();

    /** How many recycled views of this layout are kept. */
    public void setCacheSize(int layoutId, int size) {
        mMaxSize.put(layoutId, size);
    }

    /** A recycled view of this layout, or a newly inflated one. */
    public View getView(int layoutId, Context context, ViewGroup parent) {
        ArrayList<View> views = mCache.get(layoutId);
        if (views != null && !views.isEmpty()) {
            return views.remove(views.size() - 1);
        }
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /** Keeps the view for reuse while the cache of its layout has room. */
    public void recycleView(int layoutId, View view) {
        ArrayList<View> views = mCache.get(layoutId);
        if (views == null) {
            views = new ArrayList<>();
            mCache.put(layoutId, views);
        }
        if (views.size() < mMaxSize.get(layoutId, 0)) views.add(view);
    }
}
