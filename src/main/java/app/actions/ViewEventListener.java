/*
 * Reports selection and error events for a child view inside its parent. Both onSelectionChanged
 * and the static DefaultViewListener.onSelectionCleared do nothing by default.
 */
package app.actions;

import android.view.View;

public interface ViewEventListener {
    void onSelectionCleared(View child, View parent);

    default void onSelectionChanged(View child, View parent) {
    }

    void onError(Throwable error);

    public static abstract class DefaultViewListener {
        public static void onSelectionCleared(ViewEventListener thiz, View child, View parent) {
        }

    }
}
