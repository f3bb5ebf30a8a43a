// Stand-in for AOSP Quickstep com.android.quickstep.fallback.RecentsState: the states of the fallback recents activity (used while another app is the home app).
package com.android.quickstep.fallback;

import com.android.launcher3.statemanager.BaseState;

public class RecentsState implements BaseState<RecentsState> {

    /** The task cards are shown. */
    public static final RecentsState DEFAULT = new RecentsState("DEFAULT");
    /** Leaving recents for home. */
    public static final RecentsState HOME = new RecentsState("HOME");

    private final String mName;

    private RecentsState(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
