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

    /** The theme's accent colour. */
    public static int getColorAccent(Context context) {
        return getAttrColor(context, android.R.attr.colorAccent);
    }
}
