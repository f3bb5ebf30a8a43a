// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragOptions: how a drag is run.
package com.android.launcher3.dragndrop;

import com.android.launcher3.DropTarget;

public class DragOptions {

    /** A drag moved by accessibility actions instead of touch. */
    public boolean isAccessibleDrag = false;

    /**
     * Holds the drag in a "pre-drag" state (the item lifted, a popup shown) until the condition
     * says the drag really starts; null starts it at once.
     */
    public PreDragCondition preDragCondition = null;

    /** Decides when a pre-drag turns into a drag, and hears when it starts and ends. */
    public interface PreDragCondition {

        boolean shouldStartDrag(double distanceDragged);

        /** The pre-drag has started: the item is lifted but no drag listener heard of it yet. */
        void onPreDragStart(DropTarget.DragObject dragObject);

        /**
         * The pre-drag has ended: dragStarted is true when it turned into a drag, false when the
         * finger lifted (or the drag was cancelled) first.
         */
        void onPreDragEnd(DropTarget.DragObject dragObject, boolean dragStarted);
    }
}
