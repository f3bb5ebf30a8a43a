// Stand-in for AOSP Launcher3 com.android.launcher3.model.ModelTaskController: what a model update task may touch (the app, the model) and how it tells the UI.
package com.android.launcher3.model;

import android.content.Context;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.icons.IconCache;

import app.sharecard.ShareCardOpResult;

public class ModelTaskController {

    private final LauncherAppState mApp;
    private final LauncherModel mModel;

    public ModelTaskController(LauncherAppState app, LauncherModel model) {
        mApp = app;
        mModel = model;
    }

    /** The app component's controller: the model's own context, icon cache and lists. */
    public ModelTaskController(Context context, IconCache iconCache, BgDataModel dataModel,
            AllAppsList allAppsList, LauncherModel model) {
        this(LauncherAppState.getInstance(context), model);
    }

    public LauncherAppState getApp() {
        return mApp;
    }

    public Context getContext() {
        return mApp.getContext();
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mApp.getIconCache();
    }

    /** Shows the items' new icons and titles where they are on the home screen and dock. */
    public void bindUpdatedWorkspaceItems(java.util.List<com.android.launcher3.model.data.WorkspaceItemInfo> items) {
        mModel.bindUpdatedWorkspaceItems(items);
    }

    /** Binds the all-apps list again, so the drawer shows what the task changed. */
    public void bindApplicationsIfNeeded() {
        mModel.bindApps();
    }

    /** The same, when the caller knows the list changed (force): this stand-in always binds. */
    public void bindApplicationsIfNeeded(boolean force) {
        bindApplicationsIfNeeded();
    }

    /** Binds the picker's widgets again, so the lists show what the task changed. */
    public void bindUpdatedWidgets(BgDataModel dataModel) {
        mModel.bindWidgets();
    }

    /** Removes the home screen and dock items the matcher names, from the database and the screen. */
    public void deleteAndBindComponentsRemoved(java.util.function.Predicate<com.android.launcher3.model.data.ItemInfo> matcher,
            String reason) {
        mModel.deleteAndBindComponentsRemoved(matcher);
    }

    /** The fork's: binds the shared cards of the model again. */
    public void bindShareCards(BgDataModel dataModel) {
        mModel.bindShareCards();
    }

    /** The fork's: tells the UI the result of a share card operation. */
    public void bindShareCardOP(ShareCardOpResult result) {
        mModel.bindShareCardOP(result);
    }
}
