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

/**
 * Holds one qb.h per AppLoaderTask constructor argument, except the launcher binder and user
 * manager state, which get() takes per call. Each get() builds a new AppLoaderTask.
 */
public final class LoaderFactory {
    private final qb.h context;
    private final qb.h profile;
    private final qb.h model;
    private final qb.h userCache;
    private final qb.h packageManagerHelper;
    private final qb.h installSessionHelper;
    private final qb.h iconCache;
    private final qb.h allAppsList;
    private final qb.h bgDataModel;
    private final qb.h loaderCursorFactory;
    private final qb.h enabled;

    /**
     * Argument order must match the fields. Several parameters share the type qb.h, so swapped
     * arguments compile and fail only when get() casts them.
     */
    public LoaderFactory(qb.h context, qb.h profile, qb.h model, qb.h userCache, qb.h packageManagerHelper, qb.h installSessionHelper, qb.h iconCache, qb.h allAppsList, qb.h bgDataModel, qb.h loaderCursorFactory, qb.h enabled) {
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

    public static LoaderFactory create(qb.h context, qb.h profile, qb.h model, qb.h userCache, qb.h packageManagerHelper, qb.h installSessionHelper, qb.h iconCache, qb.h allAppsList, qb.h bgDataModel, qb.h loaderCursorFactory, qb.h enabled) {
        return new LoaderFactory(context, profile, model, userCache, packageManagerHelper, installSessionHelper, iconCache, allAppsList, bgDataModel, loaderCursorFactory, enabled);
    }

    /**
     * Passes every argument straight to the AppLoaderTask constructor in the same order.
     */
    public static AppLoaderTask createLoader(Context context, InvariantDeviceProfile profile, LauncherModel model, UserCache userCache, PackageManagerHelper packageManagerHelper, InstallSessionHelper installSessionHelper, IconCache iconCache, AllAppsList allAppsList, BgDataModel bgDataModel, LoaderCursor.LoaderCursorFactory loaderCursorFactory, boolean enabled, BaseLauncherBinder launcherBinder, UserManagerState userManagerState) {
        return new AppLoaderTask(context, profile, model, userCache, packageManagerHelper, installSessionHelper, iconCache, allAppsList, bgDataModel, loaderCursorFactory, enabled, launcherBinder, userManagerState);
    }

    /**
     * Values are read at call time, not at construction. A value of the wrong type throws
     * ClassCastException, and a null `enabled` throws NullPointerException when unboxed.
     */
    public AppLoaderTask get(BaseLauncherBinder launcherBinder, UserManagerState userManagerState) {
        return createLoader((Context) context.get(), (InvariantDeviceProfile) profile.get(), (LauncherModel) model.get(), (UserCache) userCache.get(), (PackageManagerHelper) packageManagerHelper.get(), (InstallSessionHelper) installSessionHelper.get(), (IconCache) iconCache.get(), (AllAppsList) allAppsList.get(), (BgDataModel) bgDataModel.get(), (LoaderCursor.LoaderCursorFactory) loaderCursorFactory.get(), ((Boolean) enabled.get()).booleanValue(), launcherBinder, userManagerState);
    }
}
