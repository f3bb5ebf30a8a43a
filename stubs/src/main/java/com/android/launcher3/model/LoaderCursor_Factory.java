// Stand-in for the Dagger factory generated for AOSP Launcher3 LoaderCursor (assisted injection: the cursor arguments come per call).
package com.android.launcher3.model;

import android.content.Context;
import android.database.Cursor;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.backuprestore.LauncherRestoreEventLogger;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.util.PackageManagerHelper;

import dagger.internal.Provider;

public final class LoaderCursor_Factory {
  /**
   * The providers are raw here, unlike Dagger's generated factory, which types each one
   * (Provider<Context> and so on); so a provider of the wrong type compiles, and fails only when
   * get casts its value.
   */
  private final Provider contextProvider;

  private final Provider iconCacheProvider;

  private final Provider idpProvider;

  private final Provider modelProvider;

  private final Provider pmHelperProvider;

  public LoaderCursor_Factory(Provider contextProvider, Provider iconCacheProvider,
      Provider idpProvider, Provider modelProvider, Provider pmHelperProvider) {
    this.contextProvider = contextProvider;
    this.iconCacheProvider = iconCacheProvider;
    this.idpProvider = idpProvider;
    this.modelProvider = modelProvider;
    this.pmHelperProvider = pmHelperProvider;
  }

  public LoaderCursor get(Cursor cursor, UserManagerState userManagerState,
      LauncherRestoreEventLogger restoreEventLogger) {
    return newInstance(cursor, userManagerState, restoreEventLogger, (Context) contextProvider.get(), (IconCache) iconCacheProvider.get(), (InvariantDeviceProfile) idpProvider.get(), (LauncherModel) modelProvider.get(), (PackageManagerHelper) pmHelperProvider.get());
  }

  public static LoaderCursor_Factory create(Provider contextProvider, Provider iconCacheProvider,
      Provider idpProvider, Provider modelProvider, Provider pmHelperProvider) {
    return new LoaderCursor_Factory(contextProvider, iconCacheProvider, idpProvider, modelProvider, pmHelperProvider);
  }

  public static LoaderCursor newInstance(Cursor cursor, UserManagerState userManagerState,
      LauncherRestoreEventLogger restoreEventLogger, Context context, IconCache iconCache,
      InvariantDeviceProfile idp, LauncherModel model, PackageManagerHelper pmHelper) {
    return new LoaderCursor(cursor, userManagerState, restoreEventLogger, context, iconCache, idp, model, pmHelper);
  }
}
