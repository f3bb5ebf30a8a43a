// Stand-in for AOSP Launcher3 com.android.launcher3.icons.BaseIconFactory: draws app icons into square bitmaps of the launcher's icon size.
package com.android.launcher3.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

public class BaseIconFactory implements AutoCloseable {

    protected final Context mContext;
    protected final int mFillResIconDpi;
    protected final int mIconBitmapSize;

    public BaseIconFactory(Context context, int fillResIconDpi, int iconBitmapSize) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFillResIconDpi = fillResIconDpi;
        mIconBitmapSize = iconBitmapSize;
    }

    public int getIconBitmapSize() {
        return mIconBitmapSize;
    }

    public BitmapInfo createBadgedIconBitmap(Drawable icon) {
        return createBadgedIconBitmap(icon, null);
    }

    /** The icon drawn at full size, badged for its user's profile, with its dominant colour. */
    public BitmapInfo createBadgedIconBitmap(Drawable icon, IconOptions options) {
        Drawable drawn = icon;
        if (options != null && options.mUser != null && !Process.myUserHandle().equals(options.mUser)) {
            drawn = mContext.getPackageManager().getUserBadgedIcon(icon, options.mUser);
        }
        Bitmap bitmap = createIconBitmap(drawn, 1f);
        return BitmapInfo.of(bitmap, extractColor(bitmap));
    }

    /** Draws the icon (scaled by scale, centred) into a new bitmap of the icon size. */
    public Bitmap createIconBitmap(Drawable icon, float scale) {
        int size = mIconBitmapSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = new Rect(icon.getBounds());
        int inset = Math.round(size * (1 - scale) / 2);
        icon.setBounds(inset, inset, size - inset, size - inset);
        icon.draw(canvas);
        icon.setBounds(oldBounds);
        canvas.setBitmap(null);
        return bitmap;
    }

    /** The mean colour of the icon's opaque pixels (sampled on a grid), or white for none. */
    protected static int extractColor(Bitmap bitmap) {
        int step = Math.max(1, bitmap.getWidth() / 20);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) < 128) continue;
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        return n == 0 ? Color.WHITE : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    @Override
    public void close() {
    }

    /** How an icon is to be drawn: for which user, and whether its app is an instant app. */
    public static class IconOptions {
        UserHandle mUser;
        boolean mIsInstantApp;

        public IconOptions setUser(UserHandle user) {
            mUser = user;
            return this;
        }

        public IconOptions setInstantApp(boolean instantApp) {
            mIsInstantApp = instantApp;
            return this;
        }
    }
}
