/*
 * Hooks an overlay host can implement for show and hide, lifecycle, window attachment and progress
 * events, all defaulting to no-ops. Nested interfaces cover touch handling.
 * OverlayGestureController turns raw MotionEvents into start, move and end calls, while
 * OverlayTouchHandler also takes a scroll listener.
 */
package overlay;

import android.view.MotionEvent;

import java.io.PrintWriter;

public interface OverlayCallbacks {
    default void onOverlayShown() {}

    default void dump(String prefix, PrintWriter writer) {}

    default void onOverlayHidden() {}

    /**
     * Maps the flag onto progress, where true sets 200 and false sets 0, so an implementation only
     * needs to override setOverlayProgress.
     */
    default void setOverlayActive(boolean active) {
        this.setOverlayProgress(active ? 200 : 0);
    }

    default void onOverlayEnd() {}

    default void onOverlayStart() {}

    default void setOverlayProgress(int progress) {}

    default void onOverlayPause() {}

    default void onOverlayResume() {}

    default void onAttachedToWindow() {}

    default void onDetachedFromWindow() {}

    default void onOverlayDestroy() {}

    interface OverlayGestureController extends OverlayTouchHandler {

        @Override
        default void onTouchEvent(MotionEvent ev, float overlayProgress) {
            // Only down, move, up and cancel are handled, and any other action, including pointer
            // down or pointer up, is ignored. Up and cancel both end the gesture.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.onTouchStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move always passes false as the second argument.
                    this.onTouchMove(overlayProgress, false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.onTouchEnd();
                    break;
            }
        }

        void onTouchMove(float f, boolean z);

        void onTouchEnd();

        void onTouchStart();

        @Override
        default void onScroll(float overlayProgress) {}
    }

    interface OverlayScrollListener {
        void onOverlayScrollChanged(float progress);
    }

    interface OverlayTouchHandler {
        void onTouchEvent(MotionEvent event, float overlayProgress);

        void onScroll(float overlayProgress);

        void setScrollListener(OverlayScrollListener overlayScrollListener);
    }
}
