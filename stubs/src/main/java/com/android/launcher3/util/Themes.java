// Stand-in for AOSP Launcher3 com.android.launcher3.util.Themes: values of the current theme's attributes.
package com.android.launcher3.util;

import android.content.Context;
import android.content.res.TypedArray;

public class Themes {

    /** The colour the theme gives the attribute; 0 when it gives none. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getColor(0, 0);
        } finally {
            ta.recycle();
        }
    }

    /** The theme of this app's home activity, as its manifest declares it. */
    public static int getActivityThemeRes(Context context) {
        android.content.Intent home = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_HOME).setPackage(context.getPackageName());
        android.content.pm.ResolveInfo ri = context.getPackageManager().resolveActivity(home, 0);
        int theme = ri == null ? 0 : ri.activityInfo.getThemeResource();
        return theme != 0 ? theme : android.R.style.Theme_DeviceDefault_NoActionBar;
    }

    /** The theme's accent colour. */
    public static int getColorAccent(Context context) {
        return getAttrColor(context, android.R.attr.colorAccent);
    }
}
