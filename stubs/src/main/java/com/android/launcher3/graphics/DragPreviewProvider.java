// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.DragPreviewProvider: the picture of a view that follows the finger while it is dragged.
package com.android.launcher3.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DragPreviewProvider {

    protected final View mView;

    public DragPreviewProvider(View view) {
        mView = view;
    }

    /** The view as it shows now (its scrolled content in view), drawn into a bitmap of its size. */
    public Drawable createDrawable() {
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-mView.getScrollX(), -mView.getScrollY());
        mView.draw(canvas);
        return new BitmapDrawable(mView.getResources(), bitmap);
    }
}
