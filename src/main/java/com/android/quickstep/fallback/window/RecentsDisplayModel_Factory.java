/*
 * Supplies RecentsDisplayModel to Dagger from a Context, a WallpaperColorHints and the
 * DaggerSingletonTracker. The three providers are stored at construction and only called inside
 * get(), which casts each result and hands them to newInstance(). That static method builds the
 * model directly and suits callers that already have the three values.
 */
package com.android.quickstep.fallback.window;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.WallpaperColorHints;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecentsDisplayModel_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider wallpaperColorHintsProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public RecentsDisplayModel get() {
        // WallpaperColorHints comes second, before the tracker, matching the constructor. Swapping
        // the two providers would compile but fail at the casts at runtime.
        return newInstance((Context) this.contextProvider.get(), (WallpaperColorHints) this.wallpaperColorHintsProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    public RecentsDisplayModel_Factory(Provider contextProvider, Provider wallpaperColorHintsProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.wallpaperColorHintsProvider = wallpaperColorHintsProvider;
        this.trackerProvider = trackerProvider;
    }

    public static RecentsDisplayModel_Factory create(Provider contextProvider, Provider wallpaperColorHintsProvider, Provider trackerProvider) {
        return new RecentsDisplayModel_Factory(contextProvider, wallpaperColorHintsProvider, trackerProvider);
    }

    public static RecentsDisplayModel newInstance(Context context, WallpaperColorHints wallpaperColorHints, DaggerSingletonTracker tracker) {
        return new RecentsDisplayModel(context, wallpaperColorHints, tracker);
    }
}
