// Stand-in for AOSP Launcher3 com.android.launcher3.icons.BaseIconFactory: draws app icons into square bitmaps of the launcher's icon size.
package com.android.launcher3.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.UserIconInfo;

import app.iconpack2.ThemableIconHolder;
import app.icons.mono.MonoIconFactory;
import app.launcher.DependencyHolder;
import app.launcher.MonoIconGenerator;

public class BaseIconFactory implements AutoCloseable {

    protected final Context mContext;
    protected final int mFillResIconDpi;
    protected final int mIconBitmapSize;

    /** Bitmap generation modes of createIconBitmap/drawIconBitmap. */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALPHA = 1;

    /** The app's monochrome icon generator, sized like this factory's icons. */
    public final MonoIconGenerator mMonochromeGenerator;

    private Bitmap mWhiteShadowLayer;

    public BaseIconFactory(Context context, int fillResIconDpi, int iconBitmapSize) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFillResIconDpi = fillResIconDpi;
        mIconBitmapSize = iconBitmapSize;
        mMonochromeGenerator = new MonoIconGenerator(iconBitmapSize);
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
        BitmapInfo info = BitmapInfo.of(bitmap, extractColor(bitmap));
        if (icon != null && isMonoIconEnabled()) {
            // Themed icons: the icon's monochrome version goes along with the full-colour one.
            createMonoInfo(mContext, icon, bitmap).applyTheme(new MonoIconFactory(mContext, 1f, this), info);
        }
        return info;
    }

    /** Draws the icon (scaled by scale, centred) into a new bitmap of the icon size. */
    public Bitmap createIconBitmap(Drawable icon, float scale) {
        return createIconBitmap(icon, scale, MODE_DEFAULT);
    }

    /** Draws the icon (scaled by scale, centred) into a new bitmap of the icon size; MODE_ALPHA keeps only its alpha. */
    public Bitmap createIconBitmap(Drawable icon, float scale, int bitmapGenerationMode) {
        int size = mIconBitmapSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size,
                bitmapGenerationMode == MODE_ALPHA ? Bitmap.Config.ALPHA_8 : Bitmap.Config.ARGB_8888);
        if (icon == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        drawIconBitmap(canvas, icon, scale, bitmapGenerationMode, bitmap, size);
        canvas.setBitmap(null);
        return bitmap;
    }

    /** Draws the icon, scaled by scale and centred, into a size x size area of the canvas. */
    protected void drawIconBitmap(Canvas canvas, Drawable icon, float scale, int bitmapGenerationMode,
            Bitmap targetBitmap, int size) {
        if (icon == null) {
            return;
        }
        Rect oldBounds = new Rect(icon.getBounds());
        int inset = Math.round(size * (1 - scale) / 2);
        icon.setBounds(inset, inset, size - inset, size - inset);
        icon.draw(canvas);
        icon.setBounds(oldBounds);
    }

    /** Draws the icon filling size x size into target (cleared first) and returns target. */
    public Bitmap createNormalizedBitmap(Drawable icon, Bitmap target, int size) {
        target.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(target);
        drawIconBitmap(canvas, icon, 1f, MODE_DEFAULT, target, size);
        canvas.setBitmap(null);
        return target;
    }

    /** A white icon shape, drawn under themed icons. */
    public Bitmap getWhiteShadowLayer() {
        if (mWhiteShadowLayer == null) {
            mWhiteShadowLayer = createIconBitmap(
                    new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), null), 1f);
        }
        return mWhiteShadowLayer;
    }

    /** Whether icons drawn by this factory carry their themed (monochrome) version: the app's themed icons setting. */
    public boolean isMonoIconEnabled() {
        return DependencyHolder.Companion.getInstance(mContext).isThemedIconEnabled();
    }

    /** What the themed version of icon is made from; original is the icon's full-colour bitmap. */
    public ThemableIconHolder createMonoInfo(Context context, Drawable icon, Bitmap original) {
        return new ThemableIconHolder(context, icon, original);
    }

    /** The kind of profile user is (main, work, private...), which decides its badge. */
    protected UserIconInfo getUserInfo(UserHandle user) {
        return UserCache.INSTANCE.get(mContext).getUserInfo(user);
    }

    /** Resets the per-icon state before this factory is reused. */
    protected void clear() {
        mMonochromeGenerator.configure(1f, null);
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

        public UserHandle getUserHandle() {
            return mUser;
        }

        public IconOptions setInstantApp(boolean instantApp) {
            mIsInstantApp = instantApp;
            return this;
        }
    }

    /** A monochrome layer inset by inset (a fraction of its bounds) and clipped to the adaptive icon shape. */
    public static class ClippedMonoDrawable extends InsetDrawable {

        private final AdaptiveIconDrawable mCrop;

        public ClippedMonoDrawable(Drawable base, float inset) {
            super(base, inset);
            mCrop = new AdaptiveIconDrawable(new ColorDrawable(Color.BLACK), null);
        }

        @Override
        public void draw(Canvas canvas) {
            mCrop.setBounds(getBounds());
            int saveCount = canvas.save();
            canvas.clipPath(mCrop.getIconMask());
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private IconNormalizer mNormalizer;

    /** Measures how much of its box an icon's shape fills. */
    public IconNormalizer getNormalizer() {
        if (mNormalizer == null) mNormalizer = new IconNormalizer();
        return mNormalizer;
    }
}
