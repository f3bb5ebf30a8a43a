// Stand-in for AOSP Launcher3 com.android.launcher3.util.RunnableList: a list of actions run once, together.
package com.android.launcher3.util;

import java.util.ArrayList;

public class RunnableList {

    private ArrayList<Runnable> mList = null;
    private boolean mDestroyed = false;

    /** Adds an action; after executeAllAndDestroy the action runs at once. */
    public void add(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mDestroyed) {
            runnable.run();
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(runnable);
    }

    public void remove(Runnable runnable) {
        if (mList != null) {
            mList.remove(runnable);
        }
    }

    /** Runs every queued action once and marks the list destroyed. */
    public void executeAllAndDestroy() {
        mDestroyed = true;
        executeAllAndClear();
    }

    public void executeAllAndClear() {
        if (mList != null) {
            ArrayList<Runnable> list = mList;
            mList = null;
            for (Runnable r : list) {
                r.run();
            }
        }
    }
}
