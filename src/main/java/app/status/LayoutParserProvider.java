package app.status;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.model.LayoutParserFactory;
import com.android.launcher3.pm.UserCache;

import qb.d_2;

/**
 * Builds a new AppModelDbController on every get() call from the five qb.h values. The values are
 * read at call time, not when this object is created.
 */
public final class LayoutParserProvider implements d_2 {
    private final qb.h context;
    private final qb.h profile;
    private final qb.h prefs;
    private final qb.h userCache;
    private final qb.h layoutParserFactory;

    /**
     * All five parameters share the type qb.h, so swapped arguments compile and fail only when
     * get() casts them.
     */
    public LayoutParserProvider(qb.h context, qb.h profile, qb.h prefs, qb.h userCache, qb.h layoutParserFactory) {
        this.context = context;
        this.profile = profile;
        this.prefs = prefs;
        this.userCache = userCache;
        this.layoutParserFactory = layoutParserFactory;
    }

    public static LayoutParserProvider create(qb.h context, qb.h profile, qb.h prefs, qb.h userCache, qb.h layoutParserFactory) {
        return new LayoutParserProvider(context, profile, prefs, userCache, layoutParserFactory);
    }

    public static AppModelDbController newInstance(Context context, InvariantDeviceProfile profile, LauncherPrefs prefs, UserCache userCache, LayoutParserFactory layoutParserFactory) {
        return new AppModelDbController(context, profile, prefs, userCache, layoutParserFactory);
    }

    @Override
    public AppModelDbController get() {
        // A value of the wrong type throws ClassCastException here.
        return newInstance((Context) context.get(), (InvariantDeviceProfile) profile.get(), (LauncherPrefs) prefs.get(), (UserCache) userCache.get(), (LayoutParserFactory) layoutParserFactory.get());
    }
}
