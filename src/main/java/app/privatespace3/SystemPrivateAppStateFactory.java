/*
 * Builds a SystemPrivateAppState from a context on request. The factory holds a context provider
 * and asks it for a context on each get(), so every call gives a new instance. The static
 * newInstance lets a caller that already has a Context skip the provider.
 */
package app.privatespace3;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Supplier that builds a new SystemPrivateAppState on each get() from the context provider.
 */
public final class SystemPrivateAppStateFactory implements Factory {
    private final Provider contextProvider;

    public SystemPrivateAppStateFactory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SystemPrivateAppState get() {
        // The provider is untyped, so the cast fails at run time if it supplies something other
        // than a Context.
        return newInstance((Context) contextProvider.get());
    }

    public static SystemPrivateAppStateFactory create(Provider contextProvider) {
        return new SystemPrivateAppStateFactory(contextProvider);
    }

    public static SystemPrivateAppState newInstance(Context context) {
        return new SystemPrivateAppState(context);
    }
}
