// Stand-in for AOSP Launcher3 com.android.launcher3.icons.BitmapRenderer: draws into a new bitmap of the given size.
package com.android.launcher3.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface BitmapRenderer {

    void draw(Canvas out);

    static Bitmap createSoftwareBitmap(int width, int height, BitmapRenderer renderer) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(result));
        return result;
    }

    /** A bitmap of the drawing; kept in software memory here (no GPU copy of the picture). */
    static Bitmap createHardwareBitmap(int width, int height, BitmapRenderer renderer) {
        return createSoftwareBitmap(width, height, renderer);
    }
}
