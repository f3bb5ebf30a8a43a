/*
 * Supplies QuickstepModelDelegate instances to Dagger from four providers: a context, a device
 * profile, a package manager helper and an optional database file name. create stores the
 * providers, and each get call reads a value from every provider and hands them to newInstance,
 * which calls the constructor.
 */
package com.android.launcher3.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.util.PackageManagerHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class QuickstepModelDelegate_Factory implements Factory {
  private final Provider contextProvider;

  private final Provider dbFileNameProvider;

  private final Provider idpProvider;

  private final Provider pmHelperProvider;

  /**
   * Arguments arrive as context, idp, pmHelper, dbFileName, the order newInstance uses, not the
   * order the fields are declared.
   */
  public QuickstepModelDelegate_Factory(
      Provider contextProvider,
      Provider idpProvider,
      Provider pmHelperProvider,
      Provider dbFileNameProvider) {
    this.contextProvider = contextProvider;
    this.idpProvider = idpProvider;
    this.pmHelperProvider = pmHelperProvider;
    this.dbFileNameProvider = dbFileNameProvider;
  }

  @Override
  public QuickstepModelDelegate get() {
    // The providers are raw, so a wrong-typed value fails with ClassCastException here, at get
    // time, not when the factory is built.
    return newInstance(
        (Context) contextProvider.get(),
        (InvariantDeviceProfile) idpProvider.get(),
        (PackageManagerHelper) pmHelperProvider.get(),
        (String) dbFileNameProvider.get());
  }

  public static QuickstepModelDelegate_Factory create(
      Provider contextProvider,
      Provider idpProvider,
      Provider pmHelperProvider,
      Provider dbFileNameProvider) {
    return new QuickstepModelDelegate_Factory(
        contextProvider, idpProvider, pmHelperProvider, dbFileNameProvider);
  }

  public static QuickstepModelDelegate newInstance(
      Context context,
      InvariantDeviceProfile idp,
      PackageManagerHelper pmHelper,
      @Nullable String dbFileName) {
    // A null dbFileName is allowed and passed through unchanged.
    return new QuickstepModelDelegate(context, idp, pmHelper, dbFileName);
  }
}
