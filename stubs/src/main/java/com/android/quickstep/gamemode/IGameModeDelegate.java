// Stand-in for the device's quickstep com.android.quickstep.gamemode.IGameModeDelegate: whether game mode's mis-touch prevention holds back system gestures.
package com.android.quickstep.gamemode;

import android.content.Context;

public interface IGameModeDelegate {

    boolean isMisTouchPreventionActive(Context context);

    boolean isNeedToPreventMisTouch(Context context);

    void setAccidentalGestureTriggerTime(long accidentalGestureTriggerTime);
}
