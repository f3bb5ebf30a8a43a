// Stand-in for AOSP Launcher3 com.android.launcher3.DragSource: where a drag started; told how the drop ended.
package com.android.launcher3;

import android.view.View;

public interface DragSource {

    /** The drop finished on target (null when cancelled); success says whether it was accepted. */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success);
}
