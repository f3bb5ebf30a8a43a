// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.BaseItemDragListener: a drag that comes from outside the launcher (a system drag of a shortcut or widget).
package com.android.launcher3.dragndrop;

import com.android.launcher3.DragSource;

public abstract class BaseItemDragListener implements DragSource {
}
