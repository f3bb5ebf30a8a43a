// Stand-in for AOSP Launcher3 com.android.launcher3.icons.BitmapInfo: an icon bitmap with its dominant colour.
package com.android.launcher3.icons;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapInfo {

    public static final Bitmap LOW_RES_ICON = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    public static final BitmapInfo LOW_RES_INFO = fromBitmap(LOW_RES_ICON);

    public final Bitmap icon;
    public final int color;

    public BitmapInfo(Bitmap icon, int color) {
        this.icon = icon;
        this.color = color;
    }

    public static BitmapInfo fromBitmap(Bitmap bitmap) {
        return of(bitmap, 0);
    }

    public static BitmapInfo of(Bitmap bitmap, int color) {
        return new BitmapInfo(bitmap, color);
    }

    /** True for the 1px placeholder shown until the real icon is loaded. */
    public boolean isLowRes() {
        return LOW_RES_ICON == icon;
    }

    /** A drawable showing this icon. */
    public FastBitmapDrawable newIcon(Context context) {
        return new FastBitmapDrawable(this);
    }

    /** A drawable showing this icon; this stand-in draws no badges, so the flags and key change nothing. */
    public FastBitmapDrawable newIcon(Context context, int creationFlags, String key) {
        return newIcon(context);
    }
}
