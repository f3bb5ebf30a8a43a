// Stand-in for AOSP Launcher3 com.android.launcher3.DropTarget: a view that takes dropped items, and the drag's state.
package com.android.launcher3;

import android.graphics.Rect;
import android.view.View;

import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.dragndrop.DragView;
import com.android.launcher3.folder.FolderNameProvider;
import com.android.launcher3.logging.InstanceId;
import com.android.launcher3.model.data.ItemInfo;

public interface DropTarget {

    class DragObject {
        /** The drag point, in drag layer coordinates. */
        public int x = -1;
        public int y = -1;
        public boolean dragComplete;
        public boolean cancelled;
        public DragView dragView;
        public ItemInfo dragInfo;
        public ItemInfo originalDragInfo;
        public DragSource dragSource;
        /** The view the drag lifted (hidden while the drag runs). */
        public View originalView;
        /** Suggests a name for a folder the drop makes. */
        public FolderNameProvider folderNameProvider = new FolderNameProvider();
        /** Ties the log events of this drag together. */
        public InstanceId logInstanceId;
    }

    boolean isDropEnabled();

    void onDrop(DragObject dragObject, DragOptions options);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    boolean acceptDrop(DragObject dragObject);

    void getHitRectRelativeToDragLayer(Rect outRect);
}
