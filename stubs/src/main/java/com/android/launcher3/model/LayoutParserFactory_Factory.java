// Stand-in for the Dagger factory generated for AOSP Launcher3 LayoutParserFactory.
package com.android.launcher3.model;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LayoutParserFactory_Factory implements Factory<LayoutParserFactory> {
  private final Provider contextProvider;

  public LayoutParserFactory_Factory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LayoutParserFactory get() {
    return newInstance((Context) contextProvider.get());
  }

  public static LayoutParserFactory_Factory create(Provider contextProvider) {
    return new LayoutParserFactory_Factory(contextProvider);
  }

  public static LayoutParserFactory newInstance(Context context) {
    return new LayoutParserFactory(context);
  }
}
