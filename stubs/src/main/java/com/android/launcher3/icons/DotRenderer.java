// Stand-in for AOSP Launcher3 com.android.launcher3.icons.DotRenderer: the notification dot of icons of one size.
package com.android.launcher3.icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class DotRenderer {

    /** The dot's radius: a fixed share of the icon it sits on. */
    private final float mCircleRadius;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotRenderer(int iconSizePx) {
        mCircleRadius = iconSizePx * 0.114f;
    }

    /** Draws the dot on the top right corner of the icon bounds, at the params' scale and colour. */
    public void draw(Canvas canvas, DrawParams params) {
        if (params == null || params.scale <= 0) return;
        float radius = mCircleRadius * params.scale * params.radiusScale;
        Rect b = params.iconBounds;
        mCirclePaint.setColor(params.dotColor);
        canvas.drawCircle(b.right - radius, b.top + radius, radius, mCirclePaint);
    }

    /** Where and how a dot is drawn. */
    public static class DrawParams {
        public final Rect iconBounds = new Rect();
        public float scale;
        public int dotColor = Color.RED;
        /** This launcher's addition: the dot grows or shrinks with an icon drawn at another size. */
        public float radiusScale = 1f;
    }
}
