// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.taskbar.TaskbarManager: the taskbar's owner, which creates the display's navigation bar (the navigation-bar setting observers hang off it).
package com.android.launcher3.taskbar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.taskbar.NavBarSettingsKt;
import app.taskbar.NavbarStashedHandleKt;

import com.android.launcher3.util.SettingsCache;

public class TaskbarManager {

    private final Context mContext;
    private final NavbarButtonsViewController mNavbarButtonsViewController;
    /** The user's "hide navigation bar" setting hides the navigation buttons and their handle. */
    private final SettingsCache.OnChangeListener mHideNavBarListener = this::onHideNavBarChanged;

    public TaskbarManager(Context context) {
        mContext = context;
        TaskbarActivityContext taskbarContext = new TaskbarActivityContext(context);
        mNavbarButtonsViewController = new NavbarButtonsViewController(taskbarContext,
                new FrameLayout(taskbarContext), new StashedHandleView(taskbarContext));
        mNavbarButtonsViewController.init();
        NavBarSettingsKt.registerHideNavBarObserver(this, context, mHideNavBarListener);
        onHideNavBarChanged(NavBarSettingsKt.isHideNavBar(context));
    }

    public NavbarButtonsViewController getNavbarButtonsViewController() {
        return mNavbarButtonsViewController;
    }

    private void onHideNavBarChanged(boolean hidden) {
        mNavbarButtonsViewController.mNavButtonsView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        NavbarStashedHandleKt.setTaskbarFlags(mNavbarButtonsViewController, hidden ? 2L : 0L);
    }

    public void destroy() {
        NavBarSettingsKt.unregisterHideNavBarObserver(this, mContext, mHideNavBarListener);
        mNavbarButtonsViewController.onDestroy();
    }
}
