// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.LauncherAllAppsContainerView: the app drawer of the Launcher activity; follows the launcher's state (leaving the drawer resets it).
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;

public class LauncherAllAppsContainerView extends ActivityAllAppsContainerView<Launcher>
        implements StateManager.StateListener<LauncherState> {

    public LauncherAllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mActivityContext.getStateManager().addStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mActivityContext.getStateManager().removeStateListener(this);
    }

    @Override
    public void onStateTransitionComplete(LauncherState finalState) {
        onStateSetEnd(finalState);
    }

    /** This launcher's addition: the launcher settled in this state; leaving the drawer resets it. */
    public void onStateSetEnd(LauncherState state) {
        if (state != LauncherState.ALL_APPS) exitAllAppsState();
    }

    /** This launcher's addition: whether the drawer is the launcher's state. */
    public boolean isInAllApps() {
        return mActivityContext.isInState(LauncherState.ALL_APPS);
    }

    /** This launcher's addition: the drawer was left; its list goes back to the top. */
    public void exitAllAppsState() {
        getActiveRecyclerView().scrollToPosition(0);
    }
}
