// Stand-in for AOSP Quickstep com.android.quickstep.RecentsAnimationDeviceState: the device state that system gestures depend on; here the game mode's mis-touch prevention.
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.SettingsCache;
import com.android.quickstep.util.ContextualSearchStateManager;
import com.android.quickstep.util.GestureExclusionManager;
import com.android.quickstep.utils.GameModeHelper;

public class RecentsAnimationDeviceState {

    public RecentsAnimationDeviceState(Context context) { }

    /** The app component's device state (the gesture and display helpers come from the component). */
    public RecentsAnimationDeviceState(Context context, GestureExclusionManager exclusionManager,
            DisplayController displayController,
            ContextualSearchStateManager contextualSearchStateManager,
            RotationTouchHelper rotationTouchHelper, SettingsCache settingsCache,
            DaggerSingletonTracker lifeCycle) {
        this(context);
    }

    /** Records when an accidental gesture was caught: the next one within the reset time goes through. */
    public void setAccidentalGestureTriggerTime(long triggerTime) {
        GameModeHelper.getInstance().setAccidentalGestureTriggerTime(triggerTime);
    }
}
