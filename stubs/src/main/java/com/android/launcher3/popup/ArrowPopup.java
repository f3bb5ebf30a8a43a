// Stand-in for AOSP Launcher3 com.android.launcher3.popup.ArrowPopup: a popup placed above (or below) a target on the drag layer, its rows animated open and closed.
package com.android.launcher3.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.R;
import com.android.launcher3.shortcuts.DeepShortcutView;
import com.android.launcher3.views.ActivityContext;
import com.android.launcher3.views.BaseDragLayer;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrowPopup<T extends Context & ActivityContext> extends AbstractFloatingView {

    /**
     * The open, stagger and close timings are fixed numbers here, while AOSP reads its popup
     * animation durations from integer resources.
     */
    private static final long OPEN_DURATION = 150;
    private static final long OPEN_CHILD_STAGGER = 20;
    private static final long CLOSE_DURATION = 100;

    protected final T mActivityContext;
    protected final boolean mIsRtl;
    protected final Rect mTempRect = new Rect();
    protected boolean mIsAboveIcon;
    protected int mGravity;
    protected AnimatorSet mOpenCloseAnimator;
    protected boolean mDeferContainerRemoval;
    private final List<Runnable> mOnCloseCallbacks = new ArrayList<>();
    private View mArrow;

    public ArrowPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivityContext = ActivityContext.lookupContext(context);
        mIsRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        setOrientation(VERTICAL);
    }

    public ArrowPopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowPopup(Context context) {
        this(context, null, 0);
    }

    /** The drag layer the popup is shown in. */
    protected BaseDragLayer getPopupContainer() {
        return mActivityContext.getDragLayer();
    }

    /** Inflates the layout into the container and adds it there. */
    public View inflateAndAdd(int resId, ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(resId, container, false);
        container.addView(view);
        return view;
    }

    /** The target's bounds (the icon) in the drag layer. */
    protected abstract void getTargetObjectLocation(Rect outPos);

    protected boolean isShortcutOrWrapper(View view) {
        return view instanceof DeepShortcutView || view.getTag() instanceof SystemShortcut;
    }

    protected void assignMarginsAndBackgrounds(ViewGroup viewGroup) {
        assignMarginsAndBackgrounds(viewGroup, Color.TRANSPARENT);
    }

    /** Gives each visible row the popup's background colour (or the one given). */
    protected void assignMarginsAndBackgrounds(ViewGroup viewGroup, int backgroundColor) {
        // Only row colours are set here, despite the name; AOSP also spaces the rows with margins
        // and rounds the outer corners of the first and last rows.
        int color = backgroundColor != Color.TRANSPARENT ? backgroundColor
                : getResources().getColor(R.color.popup_color_primary, getContext().getTheme());
        AnimatorSet colors = new AnimatorSet();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            if (child instanceof ViewGroup && !isShortcutOrWrapper(child)) {
                assignMarginsAndBackgrounds((ViewGroup) child, color);
                continue;
            }
            if (isShortcutOrWrapper(child)) {
                if (child.getBackground() == null) {
                    GradientDrawable bg = new GradientDrawable();
                    bg.setCornerRadius(getResources().getDimension(R.dimen.popup_smaller_radius));
                    child.setBackground(bg);
                }
                setChildColor(child, color, colors);
            }
        }
        colors.setDuration(0).start();
    }

    /** Animates the view's background colour to color. */
    protected void setChildColor(View view, int color, AnimatorSet animatorSetOut) {
        Drawable bg = view.getBackground();
        if (bg instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) bg.mutate();
            int oldColor = gd.getColor() == null ? Color.TRANSPARENT : gd.getColor().getDefaultColor();
            animatorSetOut.play(ObjectAnimator.ofArgb(gd, "color", oldColor, color));
        } else if (bg instanceof ColorDrawable) {
            ColorDrawable cd = (ColorDrawable) bg.mutate();
            animatorSetOut.play(ObjectAnimator.ofArgb(cd, "color", cd.getColor(), color));
        }
    }

    /** Adds the popup to the drag layer and shows it by its target. */
    public void show() {
        setupForDisplay();
        assignMarginsAndBackgrounds(this);
        if (shouldAddArrow()) addArrow();
        animateOpen();
    }

    protected void setupForDisplay() {
        setVisibility(View.INVISIBLE);
        mIsOpen = true;
        getPopupContainer().addView(this);
        orientAboutObject();
    }

    protected boolean shouldAddArrow() {
        return true;
    }

    /** A small square turned 45 degrees, pointing at the target from the popup's edge. */
    protected void addArrow() {
        // The arrow is a plain coloured square turned 45 degrees, whereas AOSP draws it with a
        // dedicated rounded arrow drawable.
        int size = getResources().getDimensionPixelSize(R.dimen.popup_arrow_width);
        mArrow = new View(getContext());
        mArrow.setBackgroundColor(getResources().getColor(R.color.popup_color_primary, getContext().getTheme()));
        mArrow.setRotation(45);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        getPopupContainer().addView(mArrow, lp);
        getTargetObjectLocation(mTempRect);
        mArrow.setX(mTempRect.centerX() - size / 2f);
        mArrow.setY(mIsAboveIcon ? mTempRect.top - size : mTempRect.bottom);
    }

    /** Puts the popup above the target when it fits there, else below, else in the middle. */
    protected void orientAboutObject() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        BaseDragLayer dl = getPopupContainer();
        Rect insets = dl.getInsets();
        getTargetObjectLocation(mTempRect);
        int margin = getResources().getDimensionPixelSize(R.dimen.popup_vertical_padding);
        int height = getMeasuredHeight();
        int y = mTempRect.top - height - margin;
        mIsAboveIcon = y > insets.top;
        if (!mIsAboveIcon) y = mTempRect.bottom + margin;
        mGravity = y + height > dl.getHeight() - insets.bottom ? Gravity.CENTER_VERTICAL : 0;
        // The popup is centred horizontally on the target and clamped to the insets, whereas AOSP
        // aligns it with the target's left or right edge.
        int x = mTempRect.centerX() - getMeasuredWidth() / 2;
        x = Math.max(insets.left, Math.min(x, dl.getWidth() - insets.right - getMeasuredWidth()));
        setX(x);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = Gravity.TOP;
        lp.topMargin = Gravity.isVertical(mGravity) ? (dl.getHeight() - height) / 2 : y;
    }

    /** Fades the rows in one after another. */
    protected void animateOpen() {
        // Only each row's alpha animates here, not the popup's own, and AOSP also grows the popup
        // out from its target side rather than only fading rows in.
        setVisibility(View.VISIBLE);
        AnimatorSet openAnim = new AnimatorSet();
        ValueAnimator progress = ValueAnimator.ofFloat(0f, 1f);
        progress.addUpdateListener(a -> onOpenCloseAnimUpdate((float) a.getAnimatedValue(), true));
        openAnim.play(progress);
        for (int i = 0; i < getChildCount(); i++) {
            letItemAnim(getChildAt(i), new float[]{0f, 1f}, i * OPEN_CHILD_STAGGER, OPEN_DURATION,
                    openAnim);
        }
        openAnim.setDuration(OPEN_DURATION);
        openAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mOpenCloseAnimator = null;
                onOpenCloseAnimUpdate(1f, false);
            }
        });
        mOpenCloseAnimator = openAnim;
        openAnim.start();
    }

    /** Adds the fade of one row to the set. */
    protected void letItemAnim(View item, float[] alphas, long startDelay, long duration,
            AnimatorSet animSet) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(item, View.ALPHA, alphas);
        alpha.setStartDelay(startDelay);
        alpha.setDuration(duration);
        animSet.play(alpha);
    }

    /** Each frame of the open and close animations: alpha is the popup's, 0 to 1. */
    protected void onOpenCloseAnimUpdate(float alpha, boolean isProgressing) {
    }

    @Override
    protected void handleClose(boolean animate) {
        if (animate) {
            animateClose();
        } else {
            closeComplete();
        }
    }

    protected void animateClose() {
        if (!mIsOpen) return;
        if (mOpenCloseAnimator != null) mOpenCloseAnimator.cancel();
        mIsOpen = false;
        AnimatorSet closeAnim = new AnimatorSet();
        ValueAnimator progress = ValueAnimator.ofFloat(1f, 0f);
        progress.addUpdateListener(a -> onOpenCloseAnimUpdate((float) a.getAnimatedValue(), true));
        closeAnim.play(progress);
        closeAnim.play(ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0f));
        onCreateCloseAnimation(closeAnim);
        closeAnim.setDuration(CLOSE_DURATION);
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mOpenCloseAnimator = null;
                onOpenCloseAnimUpdate(0f, false);
                if (mDeferContainerRemoval) {
                    setVisibility(INVISIBLE);
                } else {
                    closeComplete();
                }
            }
        });
        mOpenCloseAnimator = closeAnim;
        closeAnim.start();
    }

    /** Lets subclasses add their parts to the close animation. */
    protected void onCreateCloseAnimation(AnimatorSet anim) {
    }

    /** Takes the popup off the drag layer and runs the close callbacks. */
    protected void closeComplete() {
        if (mOpenCloseAnimator != null) {
            mOpenCloseAnimator.cancel();
            mOpenCloseAnimator = null;
        }
        mIsOpen = false;
        mDeferContainerRemoval = false;
        getPopupContainer().removeView(this);
        if (mArrow != null) {
            getPopupContainer().removeView(mArrow);
            mArrow = null;
        }
        List<Runnable> callbacks = new ArrayList<>(mOnCloseCallbacks);
        mOnCloseCallbacks.clear();
        for (Runnable callback : callbacks) callback.run();
    }

    /** Runs once the popup has closed. */
    public void addOnCloseCallback(Runnable callback) {
        mOnCloseCallbacks.add(callback);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_ACTION_POPUP) != 0;
    }
}
