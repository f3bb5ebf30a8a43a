package app.launcher.drag;

import android.view.MotionEvent;

/**
 * A view a second finger can scroll while another finger drags an item (the home screen pages and
 * any paged view that registers with ScrollerDragController.addScroller).
 */
public interface DragScroller {

    /** Handles a touch of the scrolling finger; returns whether it was used. */
    boolean handleMotionEvent(MotionEvent motionEvent);

    /** The scrolling finger (at pointerIndex) starts scrolling this view. */
    void onDragScrollerEnter(MotionEvent motionEvent, int pointerIndex);

    /** The scrolling finger moves on to another view: this one settles on its current page. */
    void onDragScrollerExit(MotionEvent motionEvent);

    /** Whether this view may scroll now. */
    boolean enableScroller();

    int getVisibility();
}
