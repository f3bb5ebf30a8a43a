/*
 * A Drawable that paints one filled rounded rectangle in the theme's folder fill color, moved by a
 * scale and a translation. draw copies the bounds into a reused rectangle, scales it about its
 * center (or about a pivot once one is set), offsets it by the translation, and draws it with the
 * corner radius. The static Property objects let animators drive scale, translation and radius.
 * The translation, radius and alpha setters skip unchanged values, but the scale properties
 * invalidate on every set.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;
import com.taltato.launcher.R;

public class FolderBackground extends Drawable {
    /**
     * Pivot coordinates take effect only after setPivotXY has turned on isPivotSet.
     */
    private float mPivotX, mPivotY;

    private float mTranslationX;
    private float mTranslationY;
    private float mScaleX = 1;
    private float mScaleY = 1;
    /**
     * Stays false until the first setPivotXY call, and nothing resets it, so draw scales about the
     * center until a pivot is given.
     */
    private boolean isPivotSet = false;
    /**
     * Mirrors the paint's alpha so setAlpha can skip redundant updates; it starts at 255, which is
     * fully opaque.
     */
    private int mAlpha = 255;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mColor;
    private float mRadius;

    public FolderBackground(Context context) {
        // The color and radius are read once from the theme and resources; getDimensionPixelSize
        // rounds the radius to whole pixels.
        mColor = Themes.getAttrColor(context, R.attr.folderFillColor);
        mRadius = context.getResources().getDimensionPixelSize(R.dimen.bg_round_rect_radius);
        mPaint.setColor(mColor);
    }

    public void setPivotXY(float x, float y) {
        // The first call always applies and invalidates, even for (0, 0), which equals the field
        // defaults.
        if (!isPivotSet || mPivotX != x || mPivotY != y) {
            isPivotSet = true;
            mPivotX = x;
            mPivotY = y;
            invalidateSelf();
        }
    }

    public void setCornerRadius(float radius) {
        if (mRadius != radius) {
            mRadius = radius;
            invalidateSelf();
        }
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public void setTranslationY(float translationY) {
        if (mTranslationY != translationY) {
            mTranslationY = translationY;
            invalidateSelf();
        }
    }

    public void setTranslationX(float translationX) {
        if (mTranslationX != translationX) {
            mTranslationX = translationX;
            invalidateSelf();
        }
    }

    public float getCornerRadius() {
        return mRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Copies the bounds into the reused mRect, so the scaling below leaves getBounds()
        // untouched and allocates nothing per frame.
        mRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);

        if (!isPivotSet) {
            Utilities.scaleRectFAboutCenter(mRect, mScaleX, mScaleY);
        } else {
            Utilities.scaleRectFAboutPivot(mRect, mScaleX, mScaleY, mPivotX, mPivotY);
        }

        // The offset is applied after scaling, so it is not scaled; for example, bounds
        // 0,0,100,100 at scale 0.5 about the center become 25,25,75,75, and translationX 10 then
        // gives 35,25,85,75.
        mRect.offset(mTranslationX, mTranslationY);
        // The corner radius is not scaled along with the rectangle.
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        if (mAlpha != alpha) {
            this.mAlpha = alpha;
            // Alpha changes only the paint, so it fades the fill without changing its color.
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    /**
     * Color filters are ignored, so a tint set on this drawable has no effect.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels undrawn and alpha may
        // fall below 255.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Writes the field directly, so every animation frame invalidates even when the scale is
     * unchanged.
     */
    public static final Property<FolderBackground, Float> SCALE_X =
            new Property<FolderBackground, Float>(Float.TYPE, "scaleX") {
                @Override
                public Float get(FolderBackground background) {
                    return background.mScaleX;
                }

                @Override
                public void set(FolderBackground background, Float scaleX) {
                    background.mScaleX = scaleX;
                    background.invalidateSelf();
                }
            };

    public static final Property<FolderBackground, Float> SCALE_Y =
            new Property<FolderBackground, Float>(Float.TYPE, "scaleY") {
                @Override
                public Float get(FolderBackground background) {
                    return background.mScaleY;
                }

                @Override
                public void set(FolderBackground background, Float scaleY) {
                    background.mScaleY = scaleY;
                    background.invalidateSelf();
                }
            };

    /**
     * Goes through setTranslationX, so an unchanged value causes no redraw.
     */
    public static final Property<FolderBackground, Float> TRANSLATION_X =
            new Property<>(Float.TYPE, "translationX") {
                @Override
                public Float get(FolderBackground background) {
                    return background.getTranslationX();
                }

                @Override
                public void set(FolderBackground background, Float fraction) {
                    background.setTranslationX(fraction);
                }
            };

    public static final Property<FolderBackground, Float> TRANSLATION_Y =
            new Property<>(Float.TYPE, "translationY") {
                @Override
                public Float get(FolderBackground background) {
                    return background.getTranslationY();
                }

                @Override
                public void set(FolderBackground background, Float fraction) {
                    background.setTranslationY(fraction);
                }
            };

    /**
     * Animates the corner radius through setCornerRadius, which redraws only on change.
     */
    public static final Property<FolderBackground, Float> RADIUS =
            new Property<FolderBackground, Float>(Float.TYPE, "radius") {
                @Override
                public Float get(FolderBackground background) {
                    return background.getCornerRadius();
                }

                @Override
                public void set(FolderBackground background, Float radius) {
                    background.setCornerRadius(radius);
                }
            };
}
