// Stand-in for AOSP Launcher3 WidgetSizeHandler: the sizes reported to app widgets.
package com.android.launcher3.widget.util;

import android.content.Context;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.theme.ThemePreference;

/**
 * This stub only stores its arguments, where Launcher3's class also reports sizes to widgets.
 */
public class WidgetSizeHandler {

    private final Context mContext;
    private final InvariantDeviceProfile mIdp;
    private final ThemePreference mThemePreference;

    public WidgetSizeHandler(Context context, InvariantDeviceProfile idp, ThemePreference themePreference) {
        mContext = context;
        mIdp = idp;
        mThemePreference = themePreference;
    }
}
