// Stand-in for AOSP Launcher3 com.android.launcher3.folder.PreviewBackground: the round background of a folder icon's preview; it grows while an item hovers to be dropped in.
package com.android.launcher3.folder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Property;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.views.ActivityContext;
import com.android.launcher3.R;

public class PreviewBackground {

    private static final float ACCEPT_SCALE_FACTOR = 1.2f;
    /** A big (multi-column) folder grows less: it is already large. */
    private static final float ACCEPT_SCALE_FACTOR_MULTI_COLUMN = 1.05f;
    private static final long ACCEPT_DURATION = 100;
    private static final long FADE_DURATION = 200;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final RectF mDrawRect = new RectF();
    private final float mRadiusRatio;
    private int mDotColor;
    private float mScale = 1f;
    private float mStrokeAlpha;
    private float mShadowAlpha;
    private View mInvalidateDelegate;
    private ValueAnimator mScaleAnimator;

    /** Where the preview sits in its icon, and its size. */
    public int basePreviewOffsetX;
    public int basePreviewOffsetY;
    public int previewSize;
    /** This launcher's additions: the folder's type (1 big, 2 circle, 3 cover) and whether it shows a cover. */
    public int circleType;
    public boolean isCover;

    /** The background's colour, for animations. */
    public static final android.util.IntProperty<PreviewBackground> COLOR =
            new android.util.IntProperty<PreviewBackground>("color") {
                @Override
                public void setValue(PreviewBackground bg, int color) {
                    bg.refreshBgColor(color);
                }

                @Override
                public Integer get(PreviewBackground bg) {
                    return bg.getBgColor();
                }
            };

    /** The background's scale (1 at rest), for animations. */
    public static final Property<PreviewBackground, Float> SCALE =
            new Property<PreviewBackground, Float>(Float.class, "scale") {
                @Override
                public Float get(PreviewBackground bg) {
                    return bg.mScale;
                }

                @Override
                public void set(PreviewBackground bg, Float value) {
                    bg.mScale = value;
                    bg.invalidate();
                }
            };

    public PreviewBackground(Context context) {
        mBgPaint.setColor(context.getColor(R.color.folder_background_color));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.WHITE);
        mDotColor = context.getColor(android.R.color.holo_red_light);
        mRadiusRatio = 0.25f;
    }

    /**
     * Sizes the preview for its icon: centred across the available width below the top padding,
     * the big preview for an icon of more than one column.
     */
    public void setup(Context context, ActivityContext activity, View invalidateDelegate,
            int availableSpaceX, int topPadding) {
        mInvalidateDelegate = invalidateDelegate;
        DeviceProfile grid = activity.getDeviceProfile();
        boolean big = invalidateDelegate.getTag() instanceof ItemInfo
                && ((ItemInfo) invalidateDelegate.getTag()).spanX > 1;
        previewSize = Math.min(availableSpaceX, big ? grid.l() : grid.folderIconSizePx);
        basePreviewOffsetX = (availableSpaceX - previewSize) / 2;
        basePreviewOffsetY = topPadding;
        setBounds(new Rect(basePreviewOffsetX, basePreviewOffsetY,
                basePreviewOffsetX + previewSize, basePreviewOffsetY + previewSize));
    }

    /** Whether another view draws this background; this stand-in always draws it in its icon. */
    public boolean drawingDelegated() {
        return false;
    }

    public float getCornerRadius() {
        return previewSize * mRadiusRatio;
    }

    public int getBgColor() {
        return mBgPaint.getColor();
    }

    /** Where the background sits in its folder icon. */
    public void setBounds(Rect bounds) {
        mBounds.set(bounds);
        mStrokePaint.setStrokeWidth(Math.max(1f, bounds.width() / 48f));
        invalidate();
    }

    /** The background's bounds, grown by the accept animation. */
    public void getBounds(Rect outBounds) {
        float dx = mBounds.width() * (mScale - 1f) / 2f;
        float dy = mBounds.height() * (mScale - 1f) / 2f;
        outBounds.set(Math.round(mBounds.left - dx), Math.round(mBounds.top - dy),
                Math.round(mBounds.right + dx), Math.round(mBounds.bottom + dy));
    }

    public int getDotColor() {
        return mDotColor;
    }

    public void setInvalidateDelegate(View delegate) {
        mInvalidateDelegate = delegate;
        invalidate();
    }

    public void refreshBgColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    /** How far the accept animation has grown the background, 0 at rest to 1 fully grown. */
    public float getAcceptScaleProgress(boolean multiColumn) {
        float factor = multiColumn ? ACCEPT_SCALE_FACTOR_MULTI_COLUMN : ACCEPT_SCALE_FACTOR;
        return Math.max(0f, (mScale - 1f) / (factor - 1f));
    }

    /** Grows the background: an item hovers over the folder at the cell. */
    public void animateToAccept(CellLayout cl, int cellX, int cellY, boolean multiColumn) {
        animateScale(multiColumn ? ACCEPT_SCALE_FACTOR_MULTI_COLUMN : ACCEPT_SCALE_FACTOR);
    }

    /** Back to its size: the hovering item went away. */
    public void animateToRest() {
        animateScale(1f);
    }

    public void fadeInBackgroundShadow() {
        animateAlpha(true);
    }

    public void animateBackgroundStroke() {
        animateAlpha(false);
    }

    private void animateAlpha(boolean shadow) {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.addUpdateListener(a -> {
            float v = (float) a.getAnimatedValue();
            if (shadow) {
                mShadowAlpha = v;
            } else {
                // The stroke flashes in, then fades out again.
                mStrokeAlpha = v < 0.5f ? v * 2 : (1f - v) * 2;
            }
            invalidate();
        });
        anim.setDuration(FADE_DURATION);
        anim.start();
    }

    private void animateScale(float to) {
        if (mScaleAnimator != null) mScaleAnimator.cancel();
        mScaleAnimator = ValueAnimator.ofFloat(mScale, to);
        mScaleAnimator.addUpdateListener(a -> {
            mScale = (float) a.getAnimatedValue();
            invalidate();
        });
        mScaleAnimator.setDuration(ACCEPT_DURATION);
        mScaleAnimator.start();
    }

    /** Draws the background (and its stroke while it shows) in its bounds. */
    public void drawBackground(Canvas canvas) {
        Rect b = new Rect();
        getBounds(b);
        mDrawRect.set(b);
        float radius = b.width() * mRadiusRatio;
        if (mShadowAlpha > 0) {
            mBgPaint.setShadowLayer(b.width() / 24f, 0, 0, Color.argb((int) (mShadowAlpha * 64), 0, 0, 0));
        }
        canvas.drawRoundRect(mDrawRect, radius, radius, mBgPaint);
        if (mStrokeAlpha > 0) {
            mStrokePaint.setAlpha((int) (mStrokeAlpha * 255));
            canvas.drawRoundRect(mDrawRect, radius, radius, mStrokePaint);
        }
    }

    private void invalidate() {
        if (mInvalidateDelegate != null) mInvalidateDelegate.invalidate();
    }
}
