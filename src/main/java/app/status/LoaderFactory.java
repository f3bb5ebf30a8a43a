/*
 * Builds NtLoaderTask objects from a fixed set of Providers plus two arguments that vary per call.
 * create and the constructor only store the Providers, and nothing is fetched until get(). get()
 * asks each Provider for its value, casts it to the parameter type createLoader expects, and
 * appends the binder and user manager state last. createLoader can also be called directly with
 * already resolved values, bypassing the Providers.
 */
package app.status;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.AllAppsList;
import com.android.launcher3.model.BaseLauncherBinder;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.LoaderCursor;
import com.android.launcher3.model.UserManagerState;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.PackageManagerHelper;

import dagger.internal.Provider;

/**
 * Holds one Provider per NtLoaderTask constructor argument, except the launcher binder and user
 * manager state, which get() takes per call. Each get() builds a new NtLoaderTask.
 */
public final class LoaderFactory {
    private final Provider context;
    private final Provider profile;
    private final Provider model;
    private final Provider userCache;
    private final Provider packageManagerHelper;
    private final Provider installSessionHelper;
    private final Provider iconCache;
    private final Provider allAppsList;
    private final Provider bgDataModel;
    private final Provider loaderCursorFactory;
    /**
     * Its value is cast to Boolean and unboxed in get(), so a Provider yielding null throws
     * NullPointerException there.
     */
    private final Provider enabled;

    /**
     * Argument order must match the fields. Several parameters share the type Provider, so swapped
     * arguments compile and fail only when get() casts them.
     */
    public LoaderFactory(Provider context, Provider profile, Provider model, Provider userCache, Provider packageManagerHelper, Provider installSessionHelper, Provider iconCache, Provider allAppsList, Provider bgDataModel, Provider loaderCursorFactory, Provider enabled) {
        // Stores the Providers without calling them, so a Provider that cannot yet resolve its
        // value does not fail here.
        this.context = context;
        this.profile = profile;
        this.model = model;
        this.userCache = userCache;
        this.packageManagerHelper = packageManagerHelper;
        this.installSessionHelper = installSessionHelper;
        this.iconCache = iconCache;
        this.allAppsList = allAppsList;
        this.bgDataModel = bgDataModel;
        this.loaderCursorFactory = loaderCursorFactory;
        this.enabled = enabled;
    }

    /**
     * Static counterpart of the constructor with the same argument order, adding no checks or
     * caching.
     */
    public static LoaderFactory create(Provider context, Provider profile, Provider model, Provider userCache, Provider packageManagerHelper, Provider installSessionHelper, Provider iconCache, Provider allAppsList, Provider bgDataModel, Provider loaderCursorFactory, Provider enabled) {
        return new LoaderFactory(context, profile, model, userCache, packageManagerHelper, installSessionHelper, iconCache, allAppsList, bgDataModel, loaderCursorFactory, enabled);
    }

    /**
     * Passes every argument straight to the NtLoaderTask constructor in the same order.
     */
    public static NtLoaderTask createLoader(Context context, InvariantDeviceProfile profile, LauncherModel model, UserCache userCache, PackageManagerHelper packageManagerHelper, InstallSessionHelper installSessionHelper, IconCache iconCache, AllAppsList allAppsList, BgDataModel bgDataModel, LoaderCursor.LoaderCursorFactory loaderCursorFactory, boolean enabled, BaseLauncherBinder launcherBinder, UserManagerState userManagerState) {
        return new NtLoaderTask(context, profile, model, userCache, packageManagerHelper, installSessionHelper, iconCache, allAppsList, bgDataModel, loaderCursorFactory, enabled, launcherBinder, userManagerState);
    }

    /**
     * Each Provider is asked once per call, in field order, so whether two tasks share a model,
     * cache or list depends on the Providers, not on this class. A Provider returning the wrong
     * type fails with ClassCastException at its cast, before the task is built. launcherBinder and
     * userManagerState are passed through unchanged as the last two constructor arguments.
     */
    public NtLoaderTask get(BaseLauncherBinder launcherBinder, UserManagerState userManagerState) {
        return createLoader((Context) context.get(), (InvariantDeviceProfile) profile.get(), (LauncherModel) model.get(), (UserCache) userCache.get(), (PackageManagerHelper) packageManagerHelper.get(), (InstallSessionHelper) installSessionHelper.get(), (IconCache) iconCache.get(), (AllAppsList) allAppsList.get(), (BgDataModel) bgDataModel.get(), (LoaderCursor.LoaderCursorFactory) loaderCursorFactory.get(), ((Boolean) enabled.get()).booleanValue(), launcherBinder, userManagerState);
    }
}
