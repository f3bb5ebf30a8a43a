// Stand-in for AOSP Quickstep com.android.launcher3.model.QuickstepModelDelegate: the model delegate of the Quickstep launcher (no app predictions on this device).
package com.android.launcher3.model;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.shortcuts.ShortcutKey;
import com.android.launcher3.util.PackageManagerHelper;

import java.util.Map;

public class QuickstepModelDelegate extends ModelDelegate {

    protected final InvariantDeviceProfile mIdp;
    protected final PackageManagerHelper mPmHelper;
    @Nullable
    protected final String mDbFileName;

    public QuickstepModelDelegate(Context context, InvariantDeviceProfile idp,
            PackageManagerHelper pmHelper, @Nullable String dbFileName) {
        super(context);
        mIdp = idp;
        mPmHelper = pmHelper;
        mDbFileName = dbFileName;
    }

    /** No prediction service here: the drawer has no predicted row to load. */
    @Override
    public void loadAndBindAllAppsItems(@NonNull UserManagerState userManagerState,
            @NonNull BgDataModel.Callbacks[] oldCallbacks,
            @NonNull Map<ShortcutKey, ShortcutInfo> pendingPackages) { }

    @Override
    public void loadAndBindOtherItems(@NonNull BgDataModel.Callbacks[] oldCallbacks) { }

    @Override
    public void reCreateAllAppPredictor() { }
}
