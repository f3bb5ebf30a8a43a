// Stand-in for AOSP Launcher3 com.android.launcher3.touch.PagedOrientationHandler: maps a paged view's primary (paging) axis to x or y.
package com.android.launcher3.touch;

import android.view.MotionEvent;
import android.view.View;

public interface PagedOrientationHandler {

    interface Int2DAction<T> {
        void call(T target, int x, int y);
    }

    Int2DAction<View> VIEW_SCROLL_BY = View::scrollBy;
    Int2DAction<View> VIEW_SCROLL_TO = View::scrollTo;

    /** Pages side by side: the primary axis is x. */
    PagedOrientationHandler PORTRAIT = new PagedOrientationHandler() {
        @Override
        public int getPrimaryValue(int x, int y) {
            return x;
        }

        @Override
        public float getPrimaryDirection(MotionEvent event, int pointerIndex) {
            return event.getX(pointerIndex);
        }

        @Override
        public float getPrimaryScale(View view) {
            return view.getScaleX();
        }

        @Override
        public <T> void setPrimary(T target, Int2DAction<T> action, int param) {
            action.call(target, param, 0);
        }

        @Override
        public int getMeasuredSize(View view) {
            return view.getMeasuredWidth();
        }
    };

    int getPrimaryValue(int x, int y);

    float getPrimaryDirection(MotionEvent event, int pointerIndex);

    float getPrimaryScale(View view);

    <T> void setPrimary(T target, Int2DAction<T> action, int param);

    int getMeasuredSize(View view);

    /** The view's scroll along the paging axis. */
    default int getPrimaryScroll(View view) {
        return getPrimaryValue(view.getScrollX(), view.getScrollY());
    }
}
