// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.AppInfo: a launchable activity of the app drawer.
package com.android.launcher3.model.data;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import com.android.launcher3.LauncherSettings;
import com.android.launcher3.pm.PackageInstallInfo;
import com.android.launcher3.util.ApiWrapper;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.UserIconInfo;

import app.status.AppStatusInfo;

public class AppInfo extends ItemInfoWithIcon {

    public ComponentName componentName;
    public Intent intent;
    public int uid = -1;
    /** This launcher's addition: the app's stored status (pinned, hidden, category, usage). */
    public AppStatusInfo mStatusInfo = new AppStatusInfo();
    /** The fast-scroller section of the title. */
    public String sectionName = "";
    /** This launcher's addition: the title the drawer sorts and searches by. */
    public CharSequence appTitle;
    /** This launcher's addition: the app's usage scores (the current one, the alternative one) the smart drawer orders by. */
    public kotlin.Pair<Float, Float> mOrderScore = new kotlin.Pair<>(0f, 0f);
    /** Install progress 0-100 while the package installs. */
    public int progressLevel = 100;

    public AppInfo() {
        container = LauncherSettings.Favorites.CONTAINER_ALL_APPS;
    }

    public AppInfo(LauncherActivityInfo info, UserHandle user) {
        this();
        componentName = info.getComponentName();
        this.user = user;
        title = info.getLabel();
        uid = info.getApplicationInfo().uid;
        intent = makeLaunchIntent(componentName);
        setSystemFlags(info.getApplicationInfo());
    }

    public AppInfo(LauncherActivityInfo info, UserIconInfo userIconInfo, ApiWrapper apiWrapper,
            PackageManagerHelper pmHelper, boolean quietModeEnabled) {
        this(info, userIconInfo.user);
    }

    /** Takes the install state of the package: installed gives 100, otherwise its progress. */
    public void setProgressLevel(PackageInstallInfo installInfo) {
        progressLevel = installInfo.state == PackageInstallInfo.STATUS_INSTALLED
                ? 100 : installInfo.progress;
    }

    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }

    /** This launcher's addition: the app's stored status. */
    public AppStatusInfo getStatusInfo() {
        return mStatusInfo;
    }

    /** This launcher's addition: status type 4 marks an app the user hid. */
    @Override
    public boolean isHiddenApp() {
        return mStatusInfo.isSpecialType();
    }

    /** This launcher's addition: status type 2 marks an app pinned at the head of the drawer. */
    @Override
    public boolean isPin() {
        return mStatusInfo.getType() == 2;
    }

    /** This launcher's addition: a drawer app can be pinned at the head of the drawer. */
    @Override
    public boolean canPin() {
        return true;
    }

    /** This launcher's addition: a copy of this app whose fields later changes to this one leave as they are. */
    public AppInfo deepClone() {
        AppInfo copy = new AppInfo();
        copy.copyFrom(this);
        copy.componentName = componentName;
        copy.intent = intent == null ? null : new Intent(intent);
        copy.uid = uid;
        copy.mStatusInfo.copyStateFrom(mStatusInfo);
        copy.sectionName = sectionName;
        copy.appTitle = appTitle;
        copy.mOrderScore = mOrderScore;
        copy.progressLevel = progressLevel;
        copy.bitmap = bitmap;
        copy.runtimeStatusFlags = runtimeStatusFlags;
        copy.isPrivateApp = isPrivateApp;
        return copy;
    }

    public WorkspaceItemInfo makeWorkspaceItem() {
        return new WorkspaceItemInfo(this);
    }
}
