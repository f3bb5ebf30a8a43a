package com.android.quickstep.util;

import android.view.Choreographer;

import androidx.compose.runtime.internal.StabilityInferred;

import com.android.launcher3.util.window.RefreshRateTracker;

import kotlin.ranges.RangesKt;

/**
 * A [RefreshRateTracker] utility that returns the frame rate provided by the [Choreographer].
 * This should be used when this information is not available directly on Window.
 */
@StabilityInferred(parameters = 1)
public final class ChoreographerFrameRateTracker implements RefreshRateTracker {
    public static final int $stable = 0;
    public static final ChoreographerFrameRateTracker INSTANCE = new ChoreographerFrameRateTracker();

    private ChoreographerFrameRateTracker() {
    }

    @Override // com.android.launcher3.util.window.RefreshRateTracker
    public int getSingleFrameMs() {
        Choreographer mainThreadInstance = Choreographer.getMainThreadInstance();
        if (mainThreadInstance != null) {
            // Integer division truncates to whole milliseconds. For example, 16,666,666 ns at 60
            // Hz gives 16, and 8,333,333 ns at 120 Hz gives 8.
            return RangesKt.coerceAtLeast((int) (mainThreadInstance.getFrameIntervalNanos() / 1000000), 1);
        }
        // With no main-thread Choreographer, this reports 1 ms instead of failing.
        return 1;
    }
}
