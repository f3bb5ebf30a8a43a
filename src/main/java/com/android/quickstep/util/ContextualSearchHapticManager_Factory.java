/*
 * Supplies ContextualSearchHapticManager instances to Dagger, built from a context, a
 * ContextualSearchStateManager and a VibratorWrapper. A create overload builds the factory, and
 * get() resolves all three providers and passes the results to newInstance, which calls the
 * constructor.
 */
package com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.util.VibratorWrapper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Providers;

public final class ContextualSearchHapticManager_Factory implements Factory {
    private final dagger.internal.Provider contextProvider;
    private final dagger.internal.Provider contextualSearchStateManagerProvider;
    private final dagger.internal.Provider vibratorWrapperProvider;

    /**
     * Arguments map to fields in the same order as newInstance's parameters: context, state
     * manager, vibrator.
     */
    public ContextualSearchHapticManager_Factory(dagger.internal.Provider provider2, dagger.internal.Provider provider22, dagger.internal.Provider provider23) {
        this.contextProvider = provider2;
        this.contextualSearchStateManagerProvider = provider22;
        this.vibratorWrapperProvider = provider23;
    }

    public static ContextualSearchHapticManager newInstance(Context context, ContextualSearchStateManager contextualSearchStateManager, VibratorWrapper vibratorWrapper) {
        return new ContextualSearchHapticManager(context, contextualSearchStateManager, vibratorWrapper);
    }

    @Override
    public ContextualSearchHapticManager get() {
        // Each call re-queries the providers and constructs a new manager; a provider yielding the
        // wrong type fails at the cast at run time.
        return newInstance((Context) this.contextProvider.get(), (ContextualSearchStateManager) this.contextualSearchStateManagerProvider.get(), (VibratorWrapper) this.vibratorWrapperProvider.get());
    }

    public static ContextualSearchHapticManager_Factory create(dagger.internal.Provider<Context> provider2, dagger.internal.Provider<ContextualSearchStateManager> provider22, dagger.internal.Provider<VibratorWrapper> provider23) {
        return new ContextualSearchHapticManager_Factory(provider2, provider22, provider23);
    }

    /**
     * Overload for javax.inject providers: each is adapted with Providers.asDaggerProvider, so
     * both create methods yield the same kind of factory.
     */
    public static ContextualSearchHapticManager_Factory create(Provider<Context> provider, Provider<ContextualSearchStateManager> provider2, Provider<VibratorWrapper> provider3) {
        return new ContextualSearchHapticManager_Factory(Providers.asDaggerProvider(provider), Providers.asDaggerProvider(provider2), Providers.asDaggerProvider(provider3));
    }
}
