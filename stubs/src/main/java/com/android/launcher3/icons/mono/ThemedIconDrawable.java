// Stand-in for AOSP Launcher3 com.android.launcher3.icons.mono.ThemedIconDrawable: a themed icon, its monochrome glyph drawn in the theme's foreground colour over the background colour.
package com.android.launcher3.icons.mono;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.icons.FastBitmapDrawable;

public class ThemedIconDrawable extends FastBitmapDrawable {

    public final Bitmap monoIcon;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMonoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ThemedIconDrawable(BitmapInfo info, Bitmap monoIcon, int[] colors) {
        super(info);
        this.monoIcon = monoIcon;
        mBgPaint.setColor(colors[0]);
        mMonoPaint.setColorFilter(new PorterDuffColorFilter(colors[1], PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // This stub fills a plain circle under the glyph whatever the icon's shape, unlike
        // Launcher3, which fills the background in the icon's own shape.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f,
                mBgPaint);
        canvas.drawBitmap(monoIcon, null, b, mMonoPaint);
    }

    /** The theme's [background, foreground] colours of themed icons, for light or dark mode. */
    public static int[] getColors(Context context) {
        Resources res = context.getResources();
        boolean dark = (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        return dark
                ? new int[] {context.getColor(android.R.color.system_neutral1_800),
                        context.getColor(android.R.color.system_accent1_100)}
                : new int[] {context.getColor(android.R.color.system_accent1_100),
                        context.getColor(android.R.color.system_neutral2_700)};
    }
}
