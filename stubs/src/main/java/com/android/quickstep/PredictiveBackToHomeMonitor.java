// Stand-in for Quickstep com.android.quickstep.PredictiveBackToHomeMonitor: tells listeners while a predictive back-to-home gesture runs.
package com.android.quickstep;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class PredictiveBackToHomeMonitor {

    private static final CopyOnWriteArrayList<Consumer<Boolean>> sListeners =
            new CopyOnWriteArrayList<>();
    private static boolean sInProgress;

    private PredictiveBackToHomeMonitor() {}

    public static void addListener(Consumer<Boolean> listener) {
        sListeners.addIfAbsent(listener);
    }

    public static void removeListener(Consumer<Boolean> listener) {
        sListeners.remove(listener);
    }

    /** Whether a back-to-home animation runs now. */
    public static boolean isBackHomeInProgress() {
        return sInProgress;
    }

    /** Called by the back gesture handling when a back-to-home animation starts or ends. */
    public static void setBackHomeInProgress(boolean inProgress) {
        if (sInProgress == inProgress) return;
        sInProgress = inProgress;
        for (Consumer<Boolean> listener : sListeners) listener.accept(inProgress);
    }
}
