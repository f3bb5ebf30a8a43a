// Stand-in for AOSP Launcher3 com.android.launcher3.icons.LauncherIcons: the launcher's pooled icon factory (RenneDor is the pool the app component holds).
package com.android.launcher3.icons;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.dagger.LauncherComponentProvider;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.pm.UserCache;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LauncherIcons extends BaseIconFactory {

    private final ConcurrentLinkedQueue<LauncherIcons> mPool;
    protected final ThemeManager mThemeManager;
    protected final UserCache mUserCache;

    public LauncherIcons(Context context, InvariantDeviceProfile idp, ThemeManager themeManager,
            UserCache userCache, ConcurrentLinkedQueue<LauncherIcons> pool) {
        super(context, context.getResources().getDisplayMetrics().densityDpi,
                idp.getDeviceProfile(context).iconSizePx);
        mPool = pool;
        mThemeManager = themeManager;
        mUserCache = userCache;
    }

    /** A factory from the app-wide pool; recycle (close) it after use. */
    public static LauncherIcons obtain(Context context) {
        return LauncherComponentProvider.get(context).getRenneDor().obtain();
    }

    /** Puts this factory back into the pool it came from. */
    public void recycle() {
        mPool.add(this);
    }

    @Override
    public void close() {
        recycle();
    }

    /** Makes a new factory that recycles into the given pool. */
    public interface LauncherIconsFactory {
        LauncherIcons create(ConcurrentLinkedQueue<LauncherIcons> pool);
    }

    /** The app-wide pool of LauncherIcons. */
    public static class RenneDor {
        private final LauncherIconsFactory mFactory;
        private ConcurrentLinkedQueue<LauncherIcons> mPool = new ConcurrentLinkedQueue<>();

        public RenneDor(LauncherIconsFactory factory) {
            mFactory = factory;
        }

        /** A factory from the pool, or a new one when the pool is empty. */
        public LauncherIcons obtain() {
            ConcurrentLinkedQueue<LauncherIcons> pool = mPool;
            LauncherIcons icons = pool.poll();
            return icons != null ? icons : mFactory.create(pool);
        }

        /** Drops the pooled factories. */
        public void clear() {
            mPool = new ConcurrentLinkedQueue<>();
        }
    }
}
