// Stand-in for AOSP Launcher3 com.android.launcher3.util.DaggerSingletonObject: an app-wide singleton read from the app's Dagger component.
package com.android.launcher3.util;

import android.content.Context;

import com.android.launcher3.dagger.LauncherComponentProvider;

import java.util.function.Function;

public class DaggerSingletonObject<T> {

    private final Function<Object, T> mFunction;

    /** The function reads the singleton off the component (an accessor of LauncherAppComponent or one of its bases). */
    @SuppressWarnings("unchecked")
    public <C> DaggerSingletonObject(Function<C, T> function) {
        mFunction = (Function<Object, T>) function;
    }

    /** The component's instance for the context's application. */
    public T get(Context context) {
        return mFunction.apply(LauncherComponentProvider.get(context));
    }
}
