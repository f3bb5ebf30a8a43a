package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Lays out a detached view at a fixed pixel size and draws it into a bitmap, for widgets whose
 * content is sent as an image.
 */
public class WidgetSizer {
    private final View mView;
    private final int mWidth;
    private final int mHeight;

    public WidgetSizer(View view, int width, int height) {
        mView = view;
        mWidth = Math.max(width, 1);
        mHeight = Math.max(height, 1);
    }

    public void layout() {
        mView.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, mWidth, mHeight);
    }

    /**
     * Draws the view as last laid out.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Bitmap toBitmap() {
        layout();
        return getBitmap();
    }
}
