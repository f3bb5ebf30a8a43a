// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.PreloadIconDrawable: the icon of an app still installing, greyed, with its progress as a ring.
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.launcher3.icons.FastBitmapDrawable;
import com.android.launcher3.model.data.ItemInfoWithIcon;

public class PreloadIconDrawable extends FastBitmapDrawable {

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsDisabled;

    private PreloadIconDrawable(ItemInfoWithIcon info) {
        super(info.bitmap);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(Color.WHITE);
    }

    public static PreloadIconDrawable newPendingIcon(Context context, ItemInfoWithIcon info) {
        return new PreloadIconDrawable(info);
    }

    /** A disabled icon is drawn without colour. */
    public void setIsDisabled(boolean isDisabled) {
        mIsDisabled = isDisabled;
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(isDisabled ? 0 : 1);
        mPaint.setColorFilter(new ColorMatrixColorFilter(m));
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    /** The icon, then the progress (the level, 0 to 100) as an arc around it. */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        RectF b = new RectF(getBounds());
        float stroke = b.width() / 16f;
        mProgressPaint.setStrokeWidth(stroke);
        b.inset(stroke / 2, stroke / 2);
        canvas.drawArc(b, -90, 360f * getLevel() / 100f, false, mProgressPaint);
    }
}
