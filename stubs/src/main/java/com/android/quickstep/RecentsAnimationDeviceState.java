// Stand-in for AOSP Quickstep com.android.quickstep.RecentsAnimationDeviceState: the device state that system gestures depend on; here the game mode's mis-touch prevention.
package com.android.quickstep;

import android.content.Context;

import com.android.quickstep.utils.GameModeHelper;

public class RecentsAnimationDeviceState {

    public RecentsAnimationDeviceState(Context context) { }

    /** Records when an accidental gesture was caught: the next one within the reset time goes through. */
    public void setAccidentalGestureTriggerTime(long triggerTime) {
        GameModeHelper.getInstance().setAccidentalGestureTriggerTime(triggerTime);
    }
}
