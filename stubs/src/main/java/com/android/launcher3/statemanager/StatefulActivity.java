// Stand-in for AOSP Launcher3 com.android.launcher3.statemanager.StatefulActivity: an activity whose screen follows a StateManager.
package com.android.launcher3.statemanager;

import com.android.launcher3.BaseActivity;

public abstract class StatefulActivity<S extends BaseState<S>> extends BaseActivity {

    public abstract StateManager<S, ?> getStateManager();

    /** Called once the state manager has switched to state; shows that state's views. */
    public void onStateSetEnd(S state) {
    }
}
