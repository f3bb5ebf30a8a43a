// Stand-in for AOSP Quickstep com.android.launcher3.uioverrides.QuickstepWidgetHolder: the Quickstep launcher's app widget holder.
package com.android.launcher3.uioverrides;

import android.content.Context;

import com.android.launcher3.widget.LauncherWidgetHolder;

import java.util.function.IntConsumer;

public class QuickstepWidgetHolder extends LauncherWidgetHolder {

    public QuickstepWidgetHolder(Context context, IntConsumer appWidgetRemovedCallback) {
        super(context, appWidgetRemovedCallback);
    }
}
