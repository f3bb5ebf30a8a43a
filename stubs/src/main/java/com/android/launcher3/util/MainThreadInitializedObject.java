// Stand-in for AOSP Launcher3 com.android.launcher3.util.MainThreadInitializedObject: a per-application singleton.
package com.android.launcher3.util;

import android.content.Context;

import java.util.function.Function;

public class MainThreadInitializedObject<T> {

    private final Function<Context, T> mProvider;
    private T mValue;
    private Context mOwner;

    public MainThreadInitializedObject(Function<Context, T> provider) {
        mProvider = provider;
    }

    /** One value per application context: a new application (a new process, a new test) gets a new value. */
    public synchronized T get(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (mValue == null || mOwner != app) {
            mOwner = app;
            mValue = mProvider.apply(app);
        }
        return mValue;
    }
}
