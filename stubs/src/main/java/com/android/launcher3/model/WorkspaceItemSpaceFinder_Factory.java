// Stand-in for the Dagger factory generated for AOSP Launcher3 WorkspaceItemSpaceFinder.
package com.android.launcher3.model;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WorkspaceItemSpaceFinder_Factory implements Factory<WorkspaceItemSpaceFinder> {
  private final Provider dataModelProvider;

  private final Provider idpProvider;

  private final Provider modelProvider;

  public WorkspaceItemSpaceFinder_Factory(Provider dataModelProvider, Provider idpProvider,
      Provider modelProvider) {
    this.dataModelProvider = dataModelProvider;
    this.idpProvider = idpProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public WorkspaceItemSpaceFinder get() {
    return newInstance((BgDataModel) dataModelProvider.get(), (InvariantDeviceProfile) idpProvider.get(), (LauncherModel) modelProvider.get());
  }

  public static WorkspaceItemSpaceFinder_Factory create(Provider dataModelProvider,
      Provider idpProvider, Provider modelProvider) {
    return new WorkspaceItemSpaceFinder_Factory(dataModelProvider, idpProvider, modelProvider);
  }

  public static WorkspaceItemSpaceFinder newInstance(BgDataModel dataModel,
      InvariantDeviceProfile idp, LauncherModel model) {
    return new WorkspaceItemSpaceFinder(dataModel, idp, model);
  }
}
