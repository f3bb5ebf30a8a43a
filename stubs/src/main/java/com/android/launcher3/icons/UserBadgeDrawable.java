// Stand-in for AOSP Launcher3 com.android.launcher3.icons.UserBadgeDrawable: a profile badge, its glyph tinted with a colour on a light or dark disc.
package com.android.launcher3.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class UserBadgeDrawable extends Drawable {

    private final Drawable mGlyph;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The shadowAlpha argument is ignored in this stub, so no shadow is drawn under the badge,
     * unlike Launcher3, which uses it to draw one.
     */
    public UserBadgeDrawable(Context context, int badgeRes, int colorRes, boolean isThemed,
            Float shadowAlpha) {
        mGlyph = context.getDrawable(badgeRes).mutate();
        mGlyph.setTint(context.getColor(colorRes));
        mBgPaint.setColor(isThemed ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f,
                mBgPaint);
        int inset = Math.min(b.width(), b.height()) / 6;
        mGlyph.setBounds(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        mGlyph.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        mBgPaint.setAlpha(alpha);
        mGlyph.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mGlyph.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
