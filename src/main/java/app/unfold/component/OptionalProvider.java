/*
 * Dagger factory for the Optional fold progress handle: each get resolves the config and settings
 * providers, then asks ProgressModule.provideOptional for the value. The progress provider is
 * passed through without being resolved, so the module decides whether and when to call it.
 * UnfoldComponentFactory wraps this factory in DoubleCheck, so there it runs once.
 */
package app.unfold.component;

import java.util.Optional;

import javax.inject.Provider;

import config.ProgressConfig;
import settings.UnfoldSettings;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class OptionalProvider implements Factory<Optional> {
    private final ProgressModule module;
    private final Provider foldProvider;
    private final Provider settingsProvider;
    private final Provider progressProvider;

    public OptionalProvider(ProgressModule module, Provider foldProvider, Provider settingsProvider, Provider progressProvider) {
        this.module = module;
        this.foldProvider = foldProvider;
        this.settingsProvider = settingsProvider;
        this.progressProvider = progressProvider;
    }

    public static OptionalProvider create(ProgressModule module, Provider foldProvider, Provider settingsProvider, Provider progressProvider) {
        return new OptionalProvider(module, foldProvider, settingsProvider, progressProvider);
    }

    public static Optional provideOptional(ProgressModule module, ProgressConfig config, UnfoldSettings.SettingsOptions settings, Provider progressProvider) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so an
        // absent handle must come back as an empty Optional.
        return (Optional) Preconditions.checkNotNullFromProvides(module.provideOptional(config, settings, progressProvider));
    }

    @Override
    public Optional get() {
        return provideOptional(module, (ProgressConfig) foldProvider.get(), (UnfoldSettings.SettingsOptions) settingsProvider.get(), progressProvider);
    }
}
