// Stand-in for AOSP Launcher3 quickstep com.android.launcher3.taskbar.NavbarButtonsViewController: the taskbar's navigation buttons and stashed handle, which this product shifts against burn-in and tints by the luma sampled under the handle.
package com.android.launcher3.taskbar;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.sampling.RegionSamplingHelper;
import app.taskbar.BurnInPreventer;
import app.taskbar.NavbarStashedHandleKt;

import com.android.launcher3.LauncherPrefs;

public class NavbarButtonsViewController implements BurnInPreventer.BurnInCallback {

    public final TaskbarActivityContext mContext;
    public final FrameLayout mNavButtonsView;
    public final StashedHandleView mStashedHandleView;
    public final Rect mNavButtonStashedHandleBounds = new Rect();
    public final SharedPreferences mPrefs;
    public RegionSamplingHelper mRegionSamplingHelper;

    public boolean mIsStashed;
    public boolean mIsLumaSamplingEnabled = true;
    public boolean mIsAppTransitionPending;
    public boolean mIsAppTransitionPendingAndCancel;
    public boolean mTaskbarHidden;

    public NavbarButtonsViewController(TaskbarActivityContext context, FrameLayout navButtonsView,
            StashedHandleView stashedHandleView) {
        mContext = context;
        mNavButtonsView = navButtonsView;
        mStashedHandleView = stashedHandleView;
        mPrefs = LauncherPrefs.getPrefs(context);
    }

    /** Called when the taskbar is created: the stashed handle and the burn-in offset. */
    public void init() {
        NavbarStashedHandleKt.initStashedHandle(this);
        BurnInPreventer.Companion.getINSTANCE().addCallback(this);
    }

    /** Called when the taskbar is destroyed. */
    public void onDestroy() {
        BurnInPreventer.Companion.getINSTANCE().removeCallback(this);
        mRegionSamplingHelper.stop();
    }

    /** Tints the navigation buttons (the image views under the buttons view). */
    public void applyButtonColors(int color) {
        tint(mNavButtonsView, ColorStateList.valueOf(color));
    }

    private static void tint(View view, ColorStateList color) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(color);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) tint(group.getChildAt(i), color);
        }
    }

    @Override
    public void onBurnInPrevent(float offset) {
        BurnInPreventer.Companion.getINSTANCE().applyOffset(offset, mNavButtonsView, getRotation());
    }

    private int getRotation() {
        WindowManager wm = mContext.getSystemService(WindowManager.class);
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }
}
