// Stand-in for AOSP Launcher3 com.android.launcher3.icons.BitmapInfo: an icon bitmap with its dominant colour.
package com.android.launcher3.icons;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher3.icons.mono.MonoThemedBitmap;

public class BitmapInfo {

    public static final Bitmap LOW_RES_ICON = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    public static final BitmapInfo LOW_RES_INFO = fromBitmap(LOW_RES_ICON);

    /** newIcon creation flags: the themed version when there is one; no user badge. */
    public static final int FLAG_THEMED = 1 << 0;
    public static final int FLAG_NO_BADGE = 1 << 1;

    public final Bitmap icon;
    public final int color;

    private MonoThemedBitmap mThemedBitmap;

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

    /** The monochrome layer of this icon's themed version, or null when it has none. */
    public Bitmap getMono() {
        return mThemedBitmap == null ? null : mThemedBitmap.mono;
    }

    /** This launcher's: the themed version was drawn by the forced rendering (the app has no monochrome layer of its own). */
    public boolean isNTMono() {
        return mThemedBitmap != null && (mThemedBitmap.themeType & 3) == 2;
    }

    /** The themed (monochrome) version of this icon, or null when it has none. */
    public void setThemedBitmap(MonoThemedBitmap themedBitmap) {
        mThemedBitmap = themedBitmap;
    }

    /**
     * A drawable showing this icon: with FLAG_THEMED its themed version (in the colours key picks)
     * when it has one; this stand-in draws no badges.
     */
    public FastBitmapDrawable newIcon(Context context, int creationFlags, String key) {
        if ((creationFlags & FLAG_THEMED) != 0 && mThemedBitmap != null) {
            return mThemedBitmap.newDrawable(this, context, key);
        }
        return newIcon(context);
    }
}
