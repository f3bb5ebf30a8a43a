// Stand-in for AOSP Launcher3 com.android.launcher3.model.BaseLauncherBinder: binds the loaded model to the given callbacks on the main thread.
package com.android.launcher3.model;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.Executors;

import com.android.launcher3.model.data.ItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseLauncherBinder {

    protected final Context mContext;
    protected final InvariantDeviceProfile mIDP;
    protected final LauncherModel mModel;
    protected final BgDataModel mBgDataModel;
    protected final AllAppsList mBgAllAppsList;
    public final List<BgDataModel.Callbacks> mCallbacksList;

    public BaseLauncherBinder(Context context, InvariantDeviceProfile idp, LauncherModel model,
            BgDataModel dataModel, AllAppsList allAppsList, BgDataModel.Callbacks[] callbacks) {
        mContext = context;
        mIDP = idp;
        mModel = model;
        mBgDataModel = dataModel;
        mBgAllAppsList = allAppsList;
        mCallbacksList = Arrays.asList(callbacks);
    }

    /** Binds the loaded home-screen items to every callback. */
    public void bindWorkspace(boolean incrementBindId, boolean isBindSync, boolean isCurrentScreen) {
        ArrayList<ItemInfo> items;
        synchronized (mBgDataModel) {
            items = new ArrayList<>(mBgDataModel.workspaceItems);
        }
        Executors.MAIN_EXECUTOR.execute(() -> {
            for (BgDataModel.Callbacks cb : mCallbacksList) {
                cb.startBinding();
                cb.bindItems(items);
                cb.finishBindingItems();
            }
        });
    }

    /** Binds the items again after the icons of the other pages were loaded. */
    public void updateOtherScreenWorkspaceItems() {
        bindWorkspace(false, false, false);
    }

    /** Makes a binder for the given callbacks (the assisted argument). */
    public interface BaseLauncherBinderFactory {
        BaseLauncherBinder createBinder(BgDataModel.Callbacks[] callbacks);
    }
}
