// Stand-in for AOSP Quickstep com.android.quickstep.RecentsActivity: the fallback recents screen, used while another app is the home app; it shows the overview and goes home when left.
package com.android.quickstep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.fallback.RecentsState;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.RecentsViewContainer;
import com.taltato.launcher.recent.RecentsTipTrigger;

public class RecentsActivity extends StatefulActivity<RecentsState> implements RecentsViewContainer {

    private StateManager<RecentsState, RecentsActivity> mStateManager;
    private RecentsView<RecentsActivity, RecentsState> mFallbackRecentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceProfile = LauncherAppState.getInstance(this).getInvariantDeviceProfile()
                .getDeviceProfile(this);
        mStateManager = new StateManager<>(this, RecentsState.HOME);
        mFallbackRecentsView = new RecentsView<>(this, null);
        // This stub makes the recents view, built in code with no attributes, the whole content,
        // where Launcher3 inflates a layout that wraps it in a drag layer.
        setContentView(mFallbackRecentsView);
        // This launcher's addition: the long-press tip over the task cards.
        new RecentsTipTrigger().showOverviewTips(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFallbackRecentsView.reloadTasks();
        mStateManager.goToState(RecentsState.DEFAULT);
    }

    @Override
    public StateManager<RecentsState, RecentsActivity> getStateManager() {
        return mStateManager;
    }

    @Override
    public View getOverviewPanel() {
        return mFallbackRecentsView;
    }

    @Override
    public void returnToHomescreen() {
        mStateManager.goToState(RecentsState.HOME);
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
