// Stand-in for the Dagger assisted-factory implementation generated for AOSP Quickstep QuickstepWidgetHolder's factory.
package com.android.launcher3.uioverrides;

import android.content.Context;

import com.android.launcher3.widget.LauncherWidgetHolder;

import java.util.function.IntConsumer;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class QuickstepWidgetHolder_QuickstepWidgetHolderFactory_Impl
    implements LauncherWidgetHolder.WidgetHolderFactory {
  private final QuickstepWidgetHolder_Factory delegateFactory;

  QuickstepWidgetHolder_QuickstepWidgetHolderFactory_Impl(
      QuickstepWidgetHolder_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LauncherWidgetHolder newInstance(Context context, IntConsumer appWidgetRemovedCallback) {
    return delegateFactory.get(context, appWidgetRemovedCallback);
  }

  public static Provider<LauncherWidgetHolder.WidgetHolderFactory> createFactoryProvider(
      QuickstepWidgetHolder_Factory delegateFactory) {
    return InstanceFactory.create(
        new QuickstepWidgetHolder_QuickstepWidgetHolderFactory_Impl(delegateFactory));
  }
}
