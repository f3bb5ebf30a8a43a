/*
 * Dagger factory that builds a UserCache from a Context, a DaggerSingletonTracker and an
 * ApiWrapper. get pulls one value from each of the three providers in that order and passes them
 * to newInstance, so each call constructs a new UserCache.
 */
package com.android.launcher3.pm;

import android.content.Context;
import com.android.launcher3.util.ApiWrapper;
import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserCache_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider trackerProvider;
    private final Provider apiWrapperProvider;

    @Override // dagger.internal.Factory
    public UserCache get() {
        // The casts are checked only at runtime, because the providers are raw types.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get(), (ApiWrapper) this.apiWrapperProvider.get());
    }

    /**
     * The argument order must match the one get reads, because all three parameters have the same
     * raw type.
     */
    public UserCache_Factory(Provider contextProvider, Provider trackerProvider, Provider apiWrapperProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
        this.apiWrapperProvider = apiWrapperProvider;
    }

    public static UserCache_Factory create(Provider contextProvider, Provider trackerProvider, Provider apiWrapperProvider) {
        return new UserCache_Factory(contextProvider, trackerProvider, apiWrapperProvider);
    }

    public static UserCache newInstance(Context context, DaggerSingletonTracker tracker, ApiWrapper apiWrapper) {
        return new UserCache(context, tracker, apiWrapper);
    }
}
