// Stand-in for AOSP Launcher3 com.android.launcher3.util.LooperExecutor: an executor running tasks on one looper.
package com.android.launcher3.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class LooperExecutor implements Executor {

    private final Handler mHandler;

    public LooperExecutor(Looper looper) {
        mHandler = new Handler(looper);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Looper getLooper() {
        return mHandler.getLooper();
    }

    /** The Linux thread id of this looper's thread, -1 when it is not a HandlerThread. */
    public int getThreadId() {
        Thread t = mHandler.getLooper().getThread();
        return t instanceof android.os.HandlerThread ? ((android.os.HandlerThread) t).getThreadId() : -1;
    }

    /** Runs the task at once when already on this looper, otherwise posts it. */
    @Override
    public void execute(Runnable runnable) {
        if (mHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /** Runs the task on this thread; the future tells when it is done. */
    public java.util.concurrent.Future<?> submit(Runnable task) {
        java.util.concurrent.FutureTask<Void> future = new java.util.concurrent.FutureTask<>(task, null);
        execute(future);
        return future;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postAtFrontOfQueue(Runnable runnable) {
        mHandler.postAtFrontOfQueue(runnable);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }
}
