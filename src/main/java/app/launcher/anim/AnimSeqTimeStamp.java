package app.launcher.anim;

import android.os.SystemClock;

import app.binder.Logger;

/**
 * Singleton that tracks the uptime elapsed since the last recorded app start.
 */
public final class AnimSeqTimeStamp {
    public static final AnimSeqTimeStamp INSTANCE = new AnimSeqTimeStamp();

    public static final int LIMIT = 8;

    /**
     * Uptime of the last recorded app start, in milliseconds.
     */
    private static long lastStartTime;

    private AnimSeqTimeStamp() {
    }

    /**
     * @return The number of milliseconds that have elapsed since the last recorded app start.
     */
    public static synchronized long getElapsedMillis() {
        // Before any updateStartTime call, or after resetStartTime, lastStartTime is 0, so this
        // returns the whole uptime. Example: a start at 5000 and now at 7500 gives 2500.
        return SystemClock.uptimeMillis() - lastStartTime;
    }

    /**
     * Resets the last recorded app start to zero.
     */
    public static synchronized void resetStartTime() {
        lastStartTime = 0;
        Logger.e("AnimSeqTimeStamp", "resetLastStartAppTime");
    }

    /**
     * Records the current uptime as the last app start.
     */
    public static synchronized void updateStartTime() {
        // Uptime stops counting in deep sleep, so the elapsed value leaves out sleep time.
        lastStartTime = SystemClock.uptimeMillis();
        Logger.e("AnimSeqTimeStamp", "updateLastStartAppTime: " + lastStartTime);
    }
}
