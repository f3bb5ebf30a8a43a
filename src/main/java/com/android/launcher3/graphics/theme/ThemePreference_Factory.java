/*
 * Dagger factory that builds a ThemePreference from LauncherPrefs and a Set of listeners. get
 * pulls one value from each provider and passes both to newInstance, so each call constructs a new
 * ThemePreference. create and the constructor only store the two providers.
 */
package com.android.launcher3.graphics.theme;

import com.android.launcher3.LauncherPrefs;
import java.util.Set;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThemePreference_Factory implements Factory {
    private final Provider prefsProvider;
    private final Provider listenersProvider;

    @Override // dagger.internal.Factory
    public ThemePreference get() {
        // The providers are raw types, so a provider yielding the wrong type fails here with a
        // ClassCastException. The Set cast is unchecked.
        return newInstance((LauncherPrefs) this.prefsProvider.get(), (Set) this.listenersProvider.get());
    }

    public ThemePreference_Factory(Provider prefsProvider, Provider listenersProvider) {
        this.prefsProvider = prefsProvider;
        this.listenersProvider = listenersProvider;
    }

    public static ThemePreference_Factory create(Provider prefsProvider, Provider listenersProvider) {
        return new ThemePreference_Factory(prefsProvider, listenersProvider);
    }

    public static ThemePreference newInstance(LauncherPrefs prefs, Set listeners) {
        return new ThemePreference(prefs, listeners);
    }
}
