/*
 * Draws a task thumbnail bitmap scaled to the view's measured width, clipped to the rounded
 * rectangle that the parent FloatingTaskView draws with this view's paint. setThumbnail installs a
 * clamping bitmap shader on the paint, and onDraw rescales that shader on each draw before asking
 * the parent to draw. Nothing is drawn until a non-null bitmap is set.
 */
package com.android.quickstep.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class FloatingTaskThumbnailView extends View {
    @Nullable
    private Bitmap mBitmap;
    @Nullable
    private BitmapShader mBitmapShader;
    private final Paint mPaint;
    private final Matrix mMatrix;

    public FloatingTaskThumbnailView(Context context) {
        this(context, null);
    }

    public FloatingTaskThumbnailView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FloatingTaskThumbnailView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        this.mPaint = new Paint(1);
        this.mMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.mBitmap == null) {
            return;
        }
        // One uniform factor taken from the width keeps the aspect ratio, e.g. a 200-pixel-wide
        // view over a 400-pixel-wide bitmap gives 0.5, so the bitmap's height is halved too.
        float measuredWidth = (1.0f * getMeasuredWidth()) / this.mBitmap.getWidth();
        this.mMatrix.reset();
        this.mMatrix.postScale(measuredWidth, measuredWidth);
        this.mBitmapShader.setLocalMatrix(this.mMatrix);
        ((FloatingTaskView) getParent()).drawRoundedRect(canvas, this.mPaint);
    }

    public void setThumbnail(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // A null bitmap leaves the previous shader on the paint, but onDraw then returns early.
        if (this.mBitmap != null) {
            BitmapShader bitmapShader = new BitmapShader(this.mBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            this.mBitmapShader = bitmapShader;
            this.mPaint.setShader(this.mBitmapShader);
        }
    }
}
