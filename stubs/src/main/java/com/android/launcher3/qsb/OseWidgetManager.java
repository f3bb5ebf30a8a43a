// Stand-in for AOSP Launcher3 com.android.launcher3.qsb.OseWidgetManager: the search-box widget of the chosen on-device search engine.
package com.android.launcher3.qsb;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.theme.ThemePreference;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.widget.util.WidgetSizeHandler;

/**
 * Only stores its arguments and drops tracker, so nothing here hosts, sizes or themes a search
 * widget.
 */
public class OseWidgetManager {

    private final Context mContext;
    private final OSEManager mOseManager;
    private final QsbAppWidgetHost mWidgetHost;
    private final WidgetSizeHandler mSizeHandler;
    private final InvariantDeviceProfile mIdp;
    private final ThemePreference mThemePreference;

    public OseWidgetManager(Context context, OSEManager oseManager, QsbAppWidgetHost widgetHost,
            WidgetSizeHandler sizeHandler, InvariantDeviceProfile idp, DaggerSingletonTracker tracker,
            ThemePreference themePreference) {
        mContext = context;
        mOseManager = oseManager;
        mWidgetHost = widgetHost;
        mSizeHandler = sizeHandler;
        mIdp = idp;
        mThemePreference = themePreference;
    }
}
