package com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.SettingsCache;

import javax.inject.Provider;

import qb.d_2;
import qb.h;
import qb.i;

public final class AsyncClockEventDelegate_Factory implements d_2 {
    private final h contextProvider;
    private final h settingsCacheProvider;
    private final h trackerProvider;

    /**
     * Arguments come in the order context, tracker, settings cache, the same order newInstance
     * takes. The second goes to trackerProvider and the third to settingsCacheProvider, which
     * differs from the field order.
     */
    public AsyncClockEventDelegate_Factory(h provider2, h provider22, h provider23) {
        this.contextProvider = provider2;
        this.trackerProvider = provider22;
        this.settingsCacheProvider = provider23;
    }

    public static AsyncClockEventDelegate newInstance(Context context, DaggerSingletonTracker daggerSingletonTracker, SettingsCache settingsCache) {
        return new AsyncClockEventDelegate(context, daggerSingletonTracker, settingsCache);
    }

    @Override
    public AsyncClockEventDelegate get() {
        // Each call reads all three providers and builds a new delegate. A provider passed in the
        // wrong slot fails its cast only here.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get(), (SettingsCache) this.settingsCacheProvider.get());
    }

    public static AsyncClockEventDelegate_Factory create(h provider2, h provider22, h provider23) {
        return new AsyncClockEventDelegate_Factory(provider2, provider22, provider23);
    }

    public static AsyncClockEventDelegate_Factory create(Provider<Context> provider, Provider<DaggerSingletonTracker> provider2, Provider<SettingsCache> provider3) {
        return new AsyncClockEventDelegate_Factory(i.a(provider), i.a(provider2), i.a(provider3));
    }
}
