// Stand-in for AOSP Launcher3 com.android.launcher3.uioverrides.QuickstepLauncher: the Launcher with the Quickstep parts (the overview of recent tasks in the OVERVIEW state).
package com.android.launcher3.uioverrides;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.util.OnboardingPrefs;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.RecentsViewContainer;
import com.taltato.launcher.recent.OverviewTipHelper;

public class QuickstepLauncher extends Launcher implements RecentsViewContainer {

    private RecentsView<QuickstepLauncher, LauncherState> mOverviewPanel;
    private LauncherState mPrevState;
    private com.android.launcher3.QuickstepTransitionManager mAppTransitionManager;
    private com.android.launcher3.taskbar.TaskbarUIController mTaskbarUIController;
    private final com.android.launcher3.statehandlers.DepthController mDepthController =
            new com.android.launcher3.statehandlers.DepthController(this);

    /** The swipe down on the home screen goes to the search app's proxy. */
    @Override
    public com.android.launcher3.util.TouchController[] createTouchControllers() {
        return new com.android.launcher3.util.TouchController[] {
                new com.android.launcher3.uioverrides.touchcontrollers.StatusBarTouchController(
                        this, app.search.drawer.SearchUIProxy.SEARCH_UI_PROXY.get(this))};
    }

    public com.android.launcher3.statehandlers.DepthController getDepthController() {
        return mDepthController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This launcher's addition: the long-press tip over the task cards.
        OverviewTipHelper.addOverviewTipListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mOverviewPanel = new RecentsView<>(this, null);
        mOverviewPanel.setVisibility(View.GONE);
        getDragLayer().addView(mOverviewPanel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAppTransitionManager = buildAppTransitionManager();
        mAppTransitionManager.registerRemoteAnimations();
    }

    /** This launcher's addition: whether a predictive back-to-home animation runs now. */
    public boolean getPredictiveBackToHomeInProgress() {
        return com.android.quickstep.PredictiveBackToHomeMonitor.isBackHomeInProgress();
    }

    /** This launcher's addition: whether the next card launch animates from the card view's location. */
    private boolean mCardUseViewLocationAnimation;

    public void setCardUseViewLocationAnimation(boolean useViewLocationAnimation) {
        mCardUseViewLocationAnimation = useViewLocationAnimation;
    }

    /** The manager of the app launch and close animations. */
    protected com.android.launcher3.QuickstepTransitionManager buildAppTransitionManager() {
        return new com.android.launcher3.QuickstepTransitionManager(this);
    }

    public com.android.launcher3.QuickstepTransitionManager getAppTransitionManager() {
        return mAppTransitionManager;
    }

    /** Launches go through the transition manager's remote animation. */
    @Override
    public com.android.launcher3.util.ActivityOptionsWrapper getActivityLaunchOptions(View v,
            com.android.launcher3.model.data.ItemInfo item) {
        return mAppTransitionManager != null
                ? mAppTransitionManager.getActivityLaunchOptions(v, item)
                : super.getActivityLaunchOptions(v, item);
    }

    /** The taskbar's controller while a taskbar shows over the launcher, else null. */
    public com.android.launcher3.taskbar.TaskbarUIController getTaskbarUIController() {
        return mTaskbarUIController;
    }

    public void setTaskbarUIController(com.android.launcher3.taskbar.TaskbarUIController controller) {
        mTaskbarUIController = controller;
    }

    @Override
    public View getOverviewPanel() {
        return mOverviewPanel;
    }

    @Override
    public void onStateSetEnd(LauncherState state) {
        super.onStateSetEnd(state);
        if (mOverviewPanel != null) {
            if (state == LauncherState.OVERVIEW && mPrevState != LauncherState.OVERVIEW) {
                mOverviewPanel.reloadTasks();
            }
            mOverviewPanel.setVisibility(state == LauncherState.OVERVIEW ? View.VISIBLE : View.GONE);
            if (mPrevState == LauncherState.OVERVIEW && state != LauncherState.OVERVIEW) {
                OnboardingPrefs.RECENTSVIEW_VISITED_COUNT.increment(this);
            }
        }
        mPrevState = state;
    }

    @Override
    public void returnToHomescreen() {
        super.returnToHomescreen();
        getStateManager().goToState(LauncherState.NORMAL);
    }
}
