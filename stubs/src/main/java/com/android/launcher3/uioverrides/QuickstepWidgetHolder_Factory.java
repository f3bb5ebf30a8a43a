// Stand-in for the Dagger factory generated for AOSP Quickstep QuickstepWidgetHolder (assisted: context and callback come per call).
package com.android.launcher3.uioverrides;

import android.content.Context;

import java.util.function.IntConsumer;

public final class QuickstepWidgetHolder_Factory {

  public QuickstepWidgetHolder get(Context context, IntConsumer appWidgetRemovedCallback) {
    return newInstance(context, appWidgetRemovedCallback);
  }

  public static QuickstepWidgetHolder_Factory create() {
    return new QuickstepWidgetHolder_Factory();
  }

  public static QuickstepWidgetHolder newInstance(Context context,
      IntConsumer appWidgetRemovedCallback) {
    return new QuickstepWidgetHolder(context, appWidgetRemovedCallback);
  }
}
