// Stand-in for AOSP Launcher3 com.android.launcher3.icons.FastBitmapDrawable: draws an icon bitmap, filtered, into its bounds.
package com.android.launcher3.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FastBitmapDrawable extends Drawable {

    protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    protected final Bitmap mBitmap;
    protected final int mIconColor;

    public FastBitmapDrawable(Bitmap b) {
        this(BitmapInfo.fromBitmap(b));
    }

    public FastBitmapDrawable(BitmapInfo info) {
        mBitmap = info.icon;
        mIconColor = info.color;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    /** This launcher's addition: whether a press shrinks the icon (kept off in folder previews). */
    private boolean mShowPressAnim = true;

    public void updatePressAnim(boolean show) {
        mShowPressAnim = show;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getIconColor() {
        return mIconColor;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private boolean mIsThemed;
    private boolean mCreatedForTheme;

    /** Marks the icon as drawn with the theme's (mono) colours, and as made for the theme. */
    public void setThemed(boolean themed, boolean createdForTheme) {
        mIsThemed = themed;
        mCreatedForTheme = createdForTheme;
    }

    public boolean isThemed() {
        return mIsThemed;
    }

    public boolean isCreatedForTheme() {
        return mCreatedForTheme;
    }
}
