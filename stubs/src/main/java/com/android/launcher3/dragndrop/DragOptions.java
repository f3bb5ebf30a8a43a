// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragOptions: how a drag is run.
package com.android.launcher3.dragndrop;

public class DragOptions {

    /** A drag moved by accessibility actions instead of touch. */
    public boolean isAccessibleDrag = false;
}
