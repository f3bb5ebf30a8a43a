// Stands in for the haptics vendor SDK (plays haptic pattern files); plays a one-shot vibration at the given amplitude instead.
package com.sysaac.haptic;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.io.File;
import java.io.FileNotFoundException;

public final class AACHapticUtils {
    private static final AACHapticUtils INSTANCE = new AACHapticUtils();
    private static final long PATTERN_MS = 30;

    private Vibrator vibrator;

    private AACHapticUtils() {
    }

    public static AACHapticUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        vibrator = context.getSystemService(Vibrator.class);
    }

    /**
     * Throws when not initialised, when the pattern file is missing or when the device has no
     * vibrator. The amplitude is clamped to 1..255.
     */
    public void playPattern(File patternFile, int amplitude) throws FileNotFoundException {
        if (vibrator == null) {
            throw new IllegalStateException("init was not called");
        }
        if (!patternFile.isFile()) {
            throw new FileNotFoundException(patternFile.getPath());
        }
        if (!vibrator.hasVibrator()) {
            throw new IllegalStateException("no vibrator");
        }
        int a = Math.max(1, Math.min(255, amplitude));
        vibrator.vibrate(VibrationEffect.createOneShot(PATTERN_MS, a));
    }
}
