/*
 * Builds an NtWidgetsModel for Dagger from four providers: a context, an InvariantDeviceProfile,
 * an IconCache and an AppFilter. create wraps the providers. Each get call asks every provider for
 * a value and passes the four values, in that order, to newInstance, which constructs a new model
 * each time.
 */
package app.status;

import android.content.Context;

import com.android.launcher3.AppFilter;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.icons.IconCache;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BgWidgetsModelFactory implements Factory {

    private final Provider contextProvider;
    private final Provider idpProvider;
    private final Provider iconCacheProvider;
    private final Provider appFilterProvider;

    public BgWidgetsModelFactory(Provider contextProvider, Provider idpProvider,
            Provider iconCacheProvider, Provider appFilterProvider) {
        this.contextProvider = contextProvider;
        this.idpProvider = idpProvider;
        this.iconCacheProvider = iconCacheProvider;
        this.appFilterProvider = appFilterProvider;
    }

    @Override
    public NtWidgetsModel get() {
        // The providers are untyped, so each value is cast to its parameter type here. A provider
        // that hands out the wrong type fails with a ClassCastException at this call, not when the
        // factory is built.
        return newInstance((Context) contextProvider.get(), (InvariantDeviceProfile) idpProvider.get(), (IconCache) iconCacheProvider.get(), (AppFilter) appFilterProvider.get());
    }

    public static BgWidgetsModelFactory create(Provider contextProvider, Provider idpProvider,
            Provider iconCacheProvider, Provider appFilterProvider) {
        return new BgWidgetsModelFactory(contextProvider, idpProvider, iconCacheProvider, appFilterProvider);
    }

    public static NtWidgetsModel newInstance(Context context, InvariantDeviceProfile idp,
            IconCache iconCache, AppFilter appFilter) {
        return new NtWidgetsModel(context, idp, iconCache, appFilter);
    }
}
