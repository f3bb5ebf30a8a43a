/*
 * Fetches the system Vibrator once when built and plays the predefined tick on each vibrate()
 * call; once release() clears it, or when the device has none, calls do nothing.
 */
package utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * The short haptic tick the custom switches play when toggled.
 */
public class VibrateUtils {

    private Vibrator mVibrator;

    public VibrateUtils(Context context) {
        mVibrator = context.getSystemService(Vibrator.class);
    }

    public void vibrate() {
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
    }

    public void release() {
        mVibrator = null;
    }
}
