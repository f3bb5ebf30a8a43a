// Stand-in for AOSP Launcher3 com.android.launcher3.widget.PendingAddShortcutInfo: an app's shortcut (from its shortcut configure activity) dragged from the widget picker, not yet made.
package com.android.launcher3.widget;

import com.android.launcher3.model.data.ItemInfo;

public class PendingAddShortcutInfo extends ItemInfo {
}
