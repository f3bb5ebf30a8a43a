package com.android.launcher3.util;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.Executor;

public interface ListenableStream<T> {
    /**
     * Takes the executor for callback delivery and hands back a SafeCloseable the caller keeps.
     */
    SafeCloseable forEach(Executor executor, Function1 callback);
}
