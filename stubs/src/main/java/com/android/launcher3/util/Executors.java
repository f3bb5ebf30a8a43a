// Stand-in for AOSP Launcher3 com.android.launcher3.util.Executors: the launcher's main and model threads.
package com.android.launcher3.util;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class Executors {

    /** The main (UI) thread. */
    public static final LooperExecutor MAIN_EXECUTOR = new LooperExecutor(Looper.getMainLooper());

    /** The thread the launcher model loads and updates on. */
    public static final LooperExecutor MODEL_EXECUTOR =
            new LooperExecutor(createAndStartNewLooper("launcher-loader"));

    /** A helper thread for small UI-related jobs (sampling, removals). */
    public static final LooperExecutor UI_HELPER_EXECUTOR =
            new LooperExecutor(createAndStartNewLooper("UiThreadHelper"));

    /** This launcher's addition: the thread app-launch animations run on. */
    public static final LooperExecutor ANIM_EXECUTOR =
            new LooperExecutor(createAndStartNewLooper("launcher-anim"));

    /** This launcher's addition: the thread activities are started from. */
    public static final LooperExecutor START_ACTIVITY_EXECUTOR =
            new LooperExecutor(createAndStartNewLooper("start-activity"));

    /** The thread views are inflated ahead of use on. */
    public static final LooperExecutor VIEW_PREINFLATION_EXECUTOR =
            new LooperExecutor(createAndStartNewLooper("view-inflation"));

    /** A pool of background threads for jobs that need no particular thread. */
    public static final java.util.concurrent.ThreadPoolExecutor THREAD_POOL_EXECUTOR =
            new java.util.concurrent.ThreadPoolExecutor(
                    Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(),
                    1, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<>());

    public static Looper createAndStartNewLooper(String name) {
        HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_DEFAULT);
        thread.start();
        return thread.getLooper();
    }
}
