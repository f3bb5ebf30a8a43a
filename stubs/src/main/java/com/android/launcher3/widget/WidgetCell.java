// Stand-in for AOSP Launcher3 com.android.launcher3.widget.WidgetCell: one widget of a widget list (its preview, name and span), tagged with the pending item a tap on its add button or a drag adds to the home screen.
package com.android.launcher3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.LauncherSettings;
import com.android.launcher3.R;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.views.ActivityContext;

import app.status.CardWidgetItem;

public class WidgetCell extends LinearLayout {

    protected final ActivityContext mActivity;
    protected WidgetItem mItem;
    protected FrameLayout mWidgetImageContainer;
    protected WidgetImageView mWidgetImage;
    protected TextView mWidgetName;
    protected TextView mWidgetDims;
    protected TextView mWidgetDescription;
    protected View mWidgetTextContainer;
    protected TextView mWidgetAddButton;
    protected AppWidgetHostView mAppWidgetHostViewPreview;
    protected int mSourceContainer = LauncherSettings.Favorites.CONTAINER_WIDGETS_TRAY;
    protected boolean mAnimatePreview = true;

    public WidgetCell(Context context) {
        this(context, null);
    }

    public WidgetCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = ActivityContext.lookupContext(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWidgetImageContainer = findViewById(R.id.widget_preview_container);
        mWidgetImage = findViewById(R.id.widget_preview);
        mWidgetName = findViewById(R.id.widget_name);
        mWidgetDims = findViewById(R.id.widget_dims);
        mWidgetDescription = findViewById(R.id.widget_description);
        mWidgetTextContainer = findViewById(R.id.widget_text_container);
        mWidgetAddButton = findViewById(R.id.widget_add_button);
    }

    public void setAnimatePreview(boolean shouldAnimate) {
        mAnimatePreview = shouldAnimate;
    }

    /** The container (picker, bottom sheet) the widget is added from. */
    public void setSourceContainer(int sourceContainer) {
        mSourceContainer = sourceContainer;
    }

    public WidgetImageView getWidgetView() {
        return mWidgetImage;
    }

    public AppWidgetHostView getAppWidgetHostViewPreview() {
        return mAppWidgetHostViewPreview;
    }

    /** Shows the item: its name, span and description, its preview, and tags the cell with it. */
    public void applyFromCellItem(WidgetItem item) {
        mItem = item;
        mWidgetName.setText(item.label);
        mWidgetDims.setText(getContext().getString(R.string.widget_dims_format,
                item.spanX, item.spanY));
        if (item.description != null && item.description.length() > 0) {
            mWidgetDescription.setText(item.description);
            mWidgetDescription.setVisibility(VISIBLE);
        } else {
            mWidgetDescription.setVisibility(GONE);
        }
        mWidgetAddButton.setText(getAddText());
        setNtWidgetCellProperty();
        setWidgetImageContainerSize(mActivity.getDeviceProfile().cellWidthPx * item.spanX);
        addTagInfo();
        if (mAppWidgetHostViewPreview != null) {
            mWidgetImageContainer.removeView(mAppWidgetHostViewPreview);
            mAppWidgetHostViewPreview = null;
        }
        if (!applyPreviewOnAppWidgetHostView(item)) {
            applyPreview(loadPreview(item));
        }
    }

    /** Tags the cell with the pending item it adds: an app widget of its provider. */
    protected void addTagInfo() {
        if (mItem.widgetInfo != null) {
            setTag(new PendingAddWidgetInfo(mItem.widgetInfo, mSourceContainer));
        }
    }

    /**
     * A widget with a preview layout shows it in a host view (its provider's default view of
     * that layout); false when the item has none.
     */
    protected boolean applyPreviewOnAppWidgetHostView(WidgetItem item) {
        if (!item.hasPreviewLayout() || item.widgetInfo == null) return false;
        LauncherAppWidgetProviderInfo info =
                LauncherAppWidgetProviderInfo.fromProviderInfo(getContext(), item.widgetInfo.clone());
        info.initialLayout = item.widgetInfo.previewLayout;
        AppWidgetHostView view = new AppWidgetHostView(getContext());
        view.setAppWidget(-1, info);
        view.updateAppWidget(null);
        mWidgetImageContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAppWidgetHostViewPreview = view;
        return true;
    }

    /** The preview image of the widget (its icon when it has none); a card's drawn preview. */
    private Drawable loadPreview(WidgetItem item) {
        if (item instanceof CardWidgetItem) {
            return new BitmapDrawable(getResources(), new DatabaseWidgetPreviewLoader(getContext())
                    .generateCardPreview(((CardWidgetItem) item).getCardWidgetInfo(),
                            mActivity.getDeviceProfile().cellWidthPx * item.spanX, new int[1],
                            null));
        }
        if (item.widgetInfo == null) return null;
        Drawable preview = item.widgetInfo.loadPreviewImage(getContext(), 0);
        return preview != null ? preview : item.widgetInfo.loadIcon(getContext(), 0);
    }

    private void applyPreview(Drawable drawable) {
        mWidgetImage.setDrawable(drawable);
        mWidgetImage.setVisibility(VISIBLE);
        if (mAnimatePreview) {
            mWidgetImage.setAlpha(0f);
            mWidgetImage.animate().alpha(1f).setDuration(90);
        }
    }

    /** The label of the add button. */
    protected String getAddText() {
        return getContext().getString(R.string.widget_add_button_label);
    }

    /** This launcher's hook to style the cell for its item once it is bound. */
    protected void setNtWidgetCellProperty() {
    }

    /** The preview container is this wide, as high as the item's span keeps it in proportion. */
    protected void setWidgetImageContainerSize(int previewSize) {
        ViewGroup.LayoutParams lp = mWidgetImageContainer.getLayoutParams();
        lp.width = previewSize;
        lp.height = previewSize * mItem.spanY / Math.max(1, mItem.spanX);
        mWidgetImageContainer.setLayoutParams(lp);
    }

    /** Shows the add button over the text, its tag the cell's item, its clicks to the callback. */
    public void showAddButton(View.OnClickListener callback) {
        mWidgetAddButton.setTag(getTag());
        mWidgetAddButton.setOnClickListener(callback);
        fadeThrough(mWidgetTextContainer, mWidgetAddButton, 60, null);
    }

    /** Hides the add button, showing the text again. */
    public void hideAddButton(boolean animate) {
        mWidgetAddButton.setOnClickListener(null);
        if (!animate) {
            mWidgetAddButton.setVisibility(INVISIBLE);
            mWidgetTextContainer.setVisibility(VISIBLE);
            mWidgetTextContainer.setAlpha(1f);
            return;
        }
        fadeThrough(mWidgetAddButton, mWidgetTextContainer, 60, null);
    }

    public boolean isShowingAddButton() {
        return mWidgetAddButton.getVisibility() == VISIBLE;
    }

    /** Fades one view out, then the other in, each over the duration. */
    public static void fadeThrough(View hide, View show, long durationMs,
            TimeInterpolator interpolator) {
        Animator hideAnim = ObjectAnimator.ofFloat(hide, View.ALPHA, 0f).setDuration(durationMs);
        hideAnim.setInterpolator(interpolator);
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hide.setVisibility(INVISIBLE);
            }
        });
        show.setAlpha(0f);
        show.setVisibility(VISIBLE);
        Animator showAnim = ObjectAnimator.ofFloat(show, View.ALPHA, 1f).setDuration(durationMs);
        showAnim.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(hideAnim, showAnim);
        set.start();
    }
}
