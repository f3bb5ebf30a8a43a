/*
 * Fills the canvas with white and then punches out a rectangle the size of the bounds with a
 * shared destination-out paint; alpha and color filter requests are ignored.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CutoutDrawable extends Drawable {

    private static final Paint cutoutPaint;

    static {
        cutoutPaint = new Paint();
        cutoutPaint.setColor(Color.WHITE);
        // DST_OUT with an opaque source clears the destination wherever the rectangle is drawn,
        // leaving that area transparent.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        Rect rect = getBounds();

        // The rectangle starts at the canvas origin and takes only the bounds' width and height,
        // not their offset.
        canvas.drawRect(0, 0, rect.width(), rect.height(), cutoutPaint);
    }
}
