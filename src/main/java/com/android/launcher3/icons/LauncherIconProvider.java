/*
 * IconProvider for the launcher, built through its Dagger-injectable constructor, whose only
 * change is whether local icon overrides are allowed.
 */
package com.android.launcher3.icons;

import android.content.Context;

import com.android.launcher3.config.FeatureFlags;

import com.android.launcher3.icons.IconProvider;

import javax.inject.Inject;

public class LauncherIconProvider extends IconProvider {

    @Inject
    public LauncherIconProvider(Context context) {
        super(context);
    }

    @Override
    public boolean canUseLocalIconOverrides() {
        // Reads the feature flag on every call instead of caching it at construction.
        return FeatureFlags.USE_LOCAL_ICON_OVERRIDES.get();
    }
}
