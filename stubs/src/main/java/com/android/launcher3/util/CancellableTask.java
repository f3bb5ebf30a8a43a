// Stand-in for AOSP Launcher3 com.android.launcher3.util.CancellableTask: runs a job, then hands its result to a callback on another executor unless cancelled.
package com.android.launcher3.util;

import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class CancellableTask<T> implements Runnable {

    private final Supplier<T> mTask;
    private final Executor mCallbackExecutor;
    private final Consumer<T> mCallback;
    public boolean canceled = false;

    public CancellableTask(Supplier<T> task, Executor callbackExecutor, Consumer<T> callback) {
        mTask = task;
        mCallbackExecutor = callbackExecutor;
        mCallback = callback;
    }

    @Override
    public void run() {
        if (canceled) return;
        T result = mTask.get();
        mCallbackExecutor.execute(() -> {
            if (!canceled) mCallback.accept(result);
        });
    }

    public void cancel() {
        canceled = true;
    }
}
