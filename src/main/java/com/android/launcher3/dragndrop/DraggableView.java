package com.android.launcher3.dragndrop;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.android.launcher3.util.SafeCloseable;

/**
 * Represents a view that can be dragged.
 */
public interface DraggableView {

    int DRAGGABLE_ICON = 0;
    int DRAGGABLE_WIDGET = 1;

    /** Returns the type of the dragged item. */
    int getViewType();

    /** Fills in the bounds used for the drag outline on the workspace; does nothing by default. */
    default void getWorkspaceVisualDragBounds(Rect bounds) { }

    /**
     * Prepares the view before the drag view is drawn.
     *  @return a token that releases what was prepared
     */
    @NonNull
    default SafeCloseable prepareDrawDragView() {
        // A no-op token lets callers always close the result, whether or not anything was
        // prepared.
        return () -> {};
    }

    /**
     * Fills in the bounds used for the drag outline at the source; defaults to the workspace bounds.
     */
    default void getSourceVisualDragBounds(Rect bounds) {
        getWorkspaceVisualDragBounds(bounds);
    }

    /**
     * Returns an immutable wrapper around the given type.
     */
    static DraggableView ofType(int type) {
        // The lambda supplies getViewType. Both bounds methods inherit the defaults and leave the
        // rect untouched.
        return () -> type;
    }
}
