package com.android.launcher3.model;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.shortcuts.ShortcutKey;
import com.android.launcher3.util.PackageManagerHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;

import javax.inject.Inject;

/**
 * Supplements the implementation of the {@link LauncherModel}.
 */
public abstract class ModelDelegate {

    /**
     * Supplied once by the constructor; the remaining fields stay null until init() runs.
     */
    protected final Context mContext;

    // Initialized in init()
    protected LauncherModel mModel;
    protected AllAppsList mAppsList;
    protected BgDataModel mDataModel;

    @Inject
    public ModelDelegate(Context context) {
        mContext = context;
    }

    /**
     * Must run before validateData(), which dereferences mAppsList and mModel and would throw
     * NullPointerException otherwise.
     */
    public void init(LauncherModel model, AllAppsList appsList,
            BgDataModel dataModel) {
        mModel = model;
        mAppsList = appsList;
        mDataModel = dataModel;
    }

    /**
     * Loads the all apps items.
     */
    @WorkerThread
    public abstract void loadAndBindAllAppsItems(
            @NonNull final UserManagerState userManagerState,
            @NonNull final BgDataModel.Callbacks[] oldCallbacks,
            @NonNull final Map<ShortcutKey, ShortcutInfo> pendingPackages);

    /**
     * Loads additional items.
     */
    @WorkerThread
    public abstract void loadAndBindOtherItems(@NonNull final BgDataModel.Callbacks[] oldCallbacks);

    /**
     * Recreates the all apps predictor.
     */
    @WorkerThread
    public abstract void reCreateAllAppPredictor();

    /**
     * Performs additional checks on the loaded data
     */
    @WorkerThread
    public void validateData() {
        // In case we lost the permission at some point.
        if (PackageManagerHelper.hasShortcutsPermission(mContext)
                != mAppsList.hasShortcutHostPermission()) {
            // Reloads whenever the current permission and the state recorded in the app list
            // differ, in either direction, so gaining the permission also forces a reload.
            mModel.forceReload();
        }
    }

    /**
     * Called when this delegate is the active delegate
     */
    public void markActive() {}

    /**
     * Loads strings
     */
    @WorkerThread
    public void loadStringCache(@NonNull StringCache out) {
        // All the work happens in StringCache; this delegate only supplies its context.
        out.loadStrings(mContext);
    }

    /**
     * Called when model loading is complete.
     */
    @WorkerThread
    public void modelLoadComplete() {}

    /**
     * Called when this delegate is destroyed.
     */
    @WorkerThread
    public void destroy() {}

    @WorkerThread
    public void workspaceLoadComplete() {
        // Nothing to do
    }

    /** Dump the model */
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
}
