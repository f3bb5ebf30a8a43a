/*
 * Declares the events a host receives from interactive views: item actions, clicks, long clicks,
 * touches, check and index changes, and child clicks. It also receives path requests, animation
 * start and end, config broadcast events and action refreshes. Most view events carry a
 * PendingInfoParser and an ActionCallback. DefaultCallbacks offers static helpers that forward to
 * these methods and fill in default arguments.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;

import callback.ActionCallback;
import app.remoteintent.PendingInfoParser;

public interface ActionCallbacks {
    void onItemAction(View view, String action, PendingInfoParser info, ActionCallback cb);
    void onClick(View view, PendingInfoParser info, ActionCallback cb);
    boolean onLongClick(View view, PendingInfoParser info, ActionCallback cb);
    boolean onTouch(View view, int action, PendingInfoParser info, ActionCallback cb);
    void onCheckChanged(View view, boolean isChecked, PendingInfoParser info, ActionCallback cb);
    void onIndexChanged(View view, int index, PendingInfoParser info, ActionCallback cb);
    void onChildClick(View view, int index, PendingInfoParser info);
    void onRequest(String path);
    void onAnimationStart();
    void onConfigBroadcastEventReceive(String event, Bundle extra);
    void onActionRefresh(String actionName, Bundle extras);

    void onAnimationEnd();

    public abstract static class DefaultCallbacks {
        /**
         * Forwards to thiz.onActionRefresh. A non-null noop throws UnsupportedOperationException.
         * When bit 2 of code is set, extras is replaced by null, so code 2 or 3 passes null while
         * code 0 or 1 passes extras unchanged.
         */
        public static void onActionRefresh ( ActionCallbacks thiz, String actionName, Bundle extras, int code, Object noop) {
            if (noop != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onActionRefresh" );

            if ((code & 2) != 0) {
                thiz.onActionRefresh(actionName, null);
                return;
            }
            thiz.onActionRefresh(actionName, extras);
        }

        /**
         * Uses the same rule as onActionRefresh: a non-null noop throws, and bit 2 of code makes
         * extra null.
         */
        public static void onConfigBroadcastEventReceive ( ActionCallbacks thiz, String event, Bundle extra, int code, Object noop) {
            if (noop != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onConfigBroadcastEventReceive" );
            if ((code & 2) != 0) {
                thiz.onConfigBroadcastEventReceive(event, null);
                return;
            }

            thiz.onConfigBroadcastEventReceive(event, extra);
        }
    }
}
