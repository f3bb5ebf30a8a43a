package com.android.launcher3.util;

import fc.l;

import java.util.concurrent.Executor;

public interface ListenableStream<T> {
    /**
     * Takes the executor for callback delivery and hands back a SafeCloseable the caller keeps.
     */
    SafeCloseable forEach(Executor executor, l callback);
}
