// Stand-in for the Dagger assisted-factory implementation generated for AOSP Launcher3 LoaderCursor.LoaderCursorFactory.
package com.android.launcher3.model;

import android.database.Cursor;

import com.android.launcher3.backuprestore.LauncherRestoreEventLogger;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class LoaderCursor_LoaderCursorFactory_Impl implements LoaderCursor.LoaderCursorFactory {
  private final LoaderCursor_Factory delegateFactory;

  LoaderCursor_LoaderCursorFactory_Impl(LoaderCursor_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LoaderCursor createLoaderCursor(Cursor cursor, UserManagerState userManagerState,
      LauncherRestoreEventLogger restoreEventLogger) {
    return delegateFactory.get(cursor, userManagerState, restoreEventLogger);
  }

  public static Provider<LoaderCursor.LoaderCursorFactory> createFactoryProvider(
      LoaderCursor_Factory delegateFactory) {
    return InstanceFactory.create(new LoaderCursor_LoaderCursorFactory_Impl(delegateFactory));
  }
}
