package app.status;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.model.LayoutParserFactory;
import com.android.launcher3.pm.UserCache;

import dagger.internal.Factory;

/**
 * Builds a new NtModelDbController on every get() call from the five dagger.internal.Provider values. The values are
 * read at call time, not when this object is created.
 */
public final class LayoutParserProvider implements Factory {
    private final dagger.internal.Provider context;
    private final dagger.internal.Provider profile;
    private final dagger.internal.Provider prefs;
    private final dagger.internal.Provider userCache;
    private final dagger.internal.Provider layoutParserFactory;

    /**
     * All five parameters share the type dagger.internal.Provider, so swapped arguments compile and fail only when
     * get() casts them.
     */
    public LayoutParserProvider(dagger.internal.Provider context, dagger.internal.Provider profile, dagger.internal.Provider prefs, dagger.internal.Provider userCache, dagger.internal.Provider layoutParserFactory) {
        this.context = context;
        this.profile = profile;
        this.prefs = prefs;
        this.userCache = userCache;
        this.layoutParserFactory = layoutParserFactory;
    }

    public static LayoutParserProvider create(dagger.internal.Provider context, dagger.internal.Provider profile, dagger.internal.Provider prefs, dagger.internal.Provider userCache, dagger.internal.Provider layoutParserFactory) {
        return new LayoutParserProvider(context, profile, prefs, userCache, layoutParserFactory);
    }

    public static NtModelDbController newInstance(Context context, InvariantDeviceProfile profile, LauncherPrefs prefs, UserCache userCache, LayoutParserFactory layoutParserFactory) {
        return new NtModelDbController(context, profile, prefs, userCache, layoutParserFactory);
    }

    @Override
    public NtModelDbController get() {
        // A value of the wrong type throws ClassCastException here.
        return newInstance((Context) context.get(), (InvariantDeviceProfile) profile.get(), (LauncherPrefs) prefs.get(), (UserCache) userCache.get(), (LayoutParserFactory) layoutParserFactory.get());
    }
}
