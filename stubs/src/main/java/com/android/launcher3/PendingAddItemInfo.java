// Stand-in for AOSP Launcher3 com.android.launcher3.PendingAddItemInfo: an item being added from the widget picker (a widget, in this fork also a card), before it has a place on the home screen.
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.android.launcher3.model.data.ItemInfo;

public class PendingAddItemInfo extends ItemInfo {

    /** The component of the widget or card provider. */
    public ComponentName componentName;

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }

    /** The size options the item is bound with before it is placed (none by default). */
    public Bundle getDefaultSizeOptions(Context context) {
        return null;
    }
}
