// Stand-in for AOSP Launcher3 com.android.launcher3.AppWidgetResizeFrame: the frame with handles that resizes a widget (in this fork, a card) by whole cells, and the cell-range arithmetic it uses.
package com.android.launcher3;

import android.view.KeyEvent;
import android.view.View;

import com.taltato.launcher.card.CardWidgetResizeFrame;
import com.taltato.launcher.card.LauncherCardWidgetHostView;
import com.taltato.launcher.widget.CardViewHost;

public class AppWidgetResizeFrame {

    /** Shows the resize frame over the card's view on the cell layout. */
    public static void showForWidget(CardViewHost widget, CellLayout cellLayout,
            boolean isInEditMode) {
        View view = widget.getView();
        if (view instanceof LauncherCardWidgetHostView) {
            CardWidgetResizeFrame.showInFrame((LauncherCardWidgetHostView) view, cellLayout,
                    isInEditMode);
        }
    }

    /** The keys that end a resize (the arrows, tab, enter, escape and the like). */
    public static boolean shouldConsume(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_MOVE_END
                || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN;
    }

    /** A range [start, end) of pixels or cells. */
    public static class IntRange {

        public int start, end;

        public int clamp(int value) {
            return Utilities.boundToRange(value, start, end);
        }

        public void set(int s, int e) {
            start = s;
            end = e;
        }

        public int size() {
            return end - start;
        }

        /** Moves the start and/or the end by delta, into out. */
        public void applyDelta(boolean moveStart, boolean moveEnd, int delta, IntRange out) {
            out.start = moveStart ? start + delta : start;
            out.end = moveEnd ? end + delta : end;
        }

        /**
         * Moves the start and/or the end by delta, keeping the size within minSize..maxSize and
         * the range within 0..maxEnd, into out; returns the change of size.
         */
        public int applyDeltaAndBound(boolean moveStart, boolean moveEnd, int delta, int minSize,
                int maxSize, int maxEnd, IntRange out) {
            applyDelta(moveStart, moveEnd, delta, out);
            if (out.start < 0) {
                out.start = 0;
            }
            if (out.end > maxEnd) {
                out.end = maxEnd;
            }
            if (out.size() < minSize) {
                if (moveStart) {
                    out.start = out.end - minSize;
                } else if (moveEnd) {
                    out.end = out.start + minSize;
                }
            }
            if (out.size() > maxSize) {
                if (moveStart) {
                    out.start = out.end - maxSize;
                } else if (moveEnd) {
                    out.end = out.start + maxSize;
                }
            }
            return moveEnd ? out.size() - size() : size() - out.size();
        }
    }
}
