// Stand-in for AOSP Launcher3 com.android.launcher3.logging.StatsLogManager: logs the launcher's user events (here to the log, as the AOSP base class has no stats service).
package com.android.launcher3.logging;

import android.content.Context;
import android.util.Log;

import com.android.launcher3.logger.LauncherAtom;
import com.android.launcher3.model.data.ItemInfo;

public class StatsLogManager {

    private static final String TAG = "StatsLog";

    /** A loggable event with its log id. */
    public interface EventEnum {
        int getId();
    }

    public enum LauncherEvent implements EventEnum {
        LAUNCHER_APP_LAUNCH_TAP(338),
        LAUNCHER_SYSTEM_SHORTCUT_FREE_FORM_TAP(519),
        LAUNCHER_NOTIFICATION_DISMISSED(628),
        LAUNCHER_ALLAPPS_KEYBOARD_SHOW(1043),
        LAUNCHER_ALLAPPS_KEYBOARD_CLOSED(1044),
        LAUNCHER_UNDO(392),
        LAUNCHER_WIDGET_ADD_BUTTON_TAP(1262),
        LAUNCHER_SWIPE_DOWN_WORKSPACE_NOTISHADE_OPEN(467),
        LAUNCHER_FOLDER_AUTO_LABELED(591),
        LAUNCHER_FOLDER_AUTO_LABELING_SKIPPED_EMPTY_PRIMARY(592),
        LAUNCHER_FOLDER_AUTO_LABELING_SKIPPED_EMPTY_SUGGESTIONS(593);

        private final int mId;

        LauncherEvent(int id) {
            mId = id;
        }

        @Override
        public int getId() {
            return mId;
        }
    }

    /** One log record: the item it is about, then the event. */
    public static class StatsLogger {

        private ItemInfo mItemInfo;
        private InstanceId mInstanceId;
        private LauncherAtom.FromState mFromState;
        private LauncherAtom.ToState mToState;
        private String mEditText;

        public StatsLogger withItemInfo(ItemInfo itemInfo) {
            mItemInfo = itemInfo;
            return this;
        }

        public StatsLogger withInstanceId(InstanceId instanceId) {
            mInstanceId = instanceId;
            return this;
        }

        public StatsLogger withFromState(LauncherAtom.FromState fromState) {
            mFromState = fromState;
            return this;
        }

        public StatsLogger withToState(LauncherAtom.ToState toState) {
            mToState = toState;
            return this;
        }

        public StatsLogger withEditText(String editText) {
            mEditText = editText;
            return this;
        }

        /**
         * This stub writes every event to the debug log, unlike the Launcher3 base class, whose
         * log does nothing and leaves reporting to a subclass.
         */
        public void log(EventEnum event) {
            Log.d(TAG, event + "(" + event.getId() + ")"
                    + (mItemInfo == null ? "" : " item=" + mItemInfo)
                    + (mInstanceId == null ? "" : " instance=" + mInstanceId.getId())
                    + (mFromState == null ? "" : " from=" + mFromState)
                    + (mToState == null ? "" : " to=" + mToState)
                    + (mEditText == null ? "" : " text=" + mEditText));
        }
    }

    /**
     * This stub always gives the base class, unlike Launcher3, which creates the class named in
     * its resources and so may give a subclass.
     */
    public static StatsLogManager newInstance(Context context) {
        return new StatsLogManager();
    }

    public StatsLogger logger() {
        return new StatsLogger();
    }
}
