/*
 * Draws a bitmap scaled to fit inside the view while keeping its aspect ratio, centred along the
 * axis with spare room. setBitmap stores the image. dispatchDraw uses the smaller of the width and
 * height ratios as the scale, applies it through a reused matrix and offsets the canvas so the
 * leftover space is split evenly. With no bitmap, nothing is drawn.
 */
package com.taltato.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

public class NothingIconPackPreviewImageView extends View {

    private Bitmap bitmap;
    /**
     * Created once in setupPaint and set on the canvas before each bitmap draw.
     */
    private PaintFlagsDrawFilter drawFilter;
    private final Paint paint = new Paint();
    /**
     * Reused between draws and reset at the start of each dispatchDraw, so scales never
     * accumulate.
     */
    private final Matrix matrix = new Matrix();

    public NothingIconPackPreviewImageView(Context context) {
        super(context);
        setupPaint();
    }

    public NothingIconPackPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public NothingIconPackPreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaint();
    }

    /**
     * 设置画笔
     */
    private void setupPaint() {
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        this.paint.setAntiAlias(true);
    }

    /**
     * Only stores the reference; the next dispatchDraw uses it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Example: a 200x100 view and a 50x50 bitmap give ratios 4 and 2. The smaller one, 2,
        // scales the bitmap to 100x100, and the canvas shifts by (50, 0), centring it
        // horizontally.
        if (this.bitmap != null) {
            int width = getWidth();
            int height = getHeight();
            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();
            //获取宽度比例
            float widthRatio = (width * 1.0f) / bitmapWidth;
            //获取高度比例
            float heightRatio = (height * 1.0f) / bitmapHeight;
            //重置 matrix
            this.matrix.reset();
            //设置画布抗锯齿
            canvas.setDrawFilter(this.drawFilter);
            //若宽度比例大于高度比例
            if (widthRatio > heightRatio) {
                //偏移画布
                canvas.translate((width - ((int) (bitmapWidth * heightRatio))) / 2, (height - ((int) (bitmapHeight * heightRatio))) / 2);
                //后置预缩放
                this.matrix.postScale(heightRatio, heightRatio);
            } else {
                // This branch covers widthRatio <= heightRatio, so equal ratios use widthRatio.
                // With a 100x200 view and a 50x50 bitmap, the scale is 2 and the shift is (0, 50).
                canvas.translate((width - ((int) (bitmapWidth * widthRatio))) / 2, (height - ((int) (bitmapHeight * widthRatio))) / 2);
                this.matrix.postScale(widthRatio, widthRatio);
            }
            //绘制图片
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
            super.dispatchDraw(canvas);
        }
    }

}
