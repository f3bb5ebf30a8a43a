// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragView: the picture of the dragged item that follows the finger.
package com.android.launcher3.dragndrop;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.views.ActivityContext;

public abstract class DragView<T extends Context & ActivityContext> extends FrameLayout {

    protected final T mActivity;
    protected final int[] mTempLoc = new int[2];
    protected final int mRegistrationX;
    protected final int mRegistrationY;
    protected final float mInitialScale;
    protected final float mScaleOnDrop;
    private final int mWidth;
    private final int mHeight;
    /** Where the touch last moved the view to, in drag layer coordinates. */
    public final Point lastTouchPoint = new Point();
    /** Set once the touch has left the tap slop around where the drag began. */
    public boolean hasMoved;

    public DragView(T activity, Drawable drawable, int registrationX, int registrationY,
            float initialScale, float scaleOnDrop, float finalScaleDps) {
        this(activity, imageOf(activity, drawable), drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), registrationX, registrationY, initialScale,
                scaleOnDrop, finalScaleDps);
    }

    public DragView(T activity, View content, int width, int height, int registrationX,
            int registrationY, float initialScale, float scaleOnDrop, float finalScaleDps) {
        super(activity);
        mActivity = activity;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mInitialScale = initialScale;
        mScaleOnDrop = scaleOnDrop;
        mWidth = width;
        mHeight = height;
        addView(content, new LayoutParams(width, height));
        setScaleX(initialScale);
        setScaleY(initialScale);
    }

    private static View imageOf(Context context, Drawable drawable) {
        ImageView image = new ImageView(context);
        image.setImageDrawable(drawable);
        return image;
    }

    /** Adds the view to the drag layer with its registration point under the touch. */
    public void show(int touchX, int touchY) {
        mActivity.getDragLayer().addView(this, new LayoutParams(mWidth, mHeight));
        move(touchX, touchY);
    }

    public void move(int touchX, int touchY) {
        lastTouchPoint.set(touchX, touchY);
        setTranslationX(touchX - mRegistrationX);
        setTranslationY(touchY - mRegistrationY);
    }

    public void remove() {
        if (getParent() != null) mActivity.getDragLayer().removeView(this);
    }

    /** Removes the view, then runs onRemoveCallback. */
    public void remove(Runnable onRemoveCallback) {
        remove();
        if (onRemoveCallback != null) onRemoveCallback.run();
    }

    /**
     * Takes the content out of this view (it stays where it is on screen no more). The stand-in's
     * content is always a picture made for the drag, with no parent before it, so there is
     * nothing to reattach it to.
     */
    public void detachContentView(boolean reattachToPreviousParent) {
        removeAllViews();
    }

    /** Moves the view to the screen point and runs onCompleteRunnable when it gets there. */
    public abstract void animateTo(int toScreenCenterX, int toScreenCenterY,
            Runnable onCompleteRunnable, int duration);
}
