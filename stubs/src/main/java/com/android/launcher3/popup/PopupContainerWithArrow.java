// Stand-in for AOSP Launcher3 com.android.launcher3.popup.PopupContainerWithArrow: the long-press popup of an item, with the app's deep shortcuts and the launcher's system shortcuts.
package com.android.launcher3.popup;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.R;
import com.android.launcher3.accessibility.ShortcutMenuAccessibilityDelegate;
import com.android.launcher3.dragndrop.DragController;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.shortcuts.DeepShortcutView;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.PackageUserKey;
import com.android.launcher3.util.ShortcutUtil;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class PopupContainerWithArrow<T extends Context & ActivityContext>
        extends com.taltato.launcher.popup.NTArrowPopup<T>
        implements DragSource, DragController.DragListener {

    protected final List<DeepShortcutView> mDeepShortcuts = new ArrayList<>();
    protected final PointF mInterceptTouchDown = new PointF();
    protected final int mStartDragThreshold;
    protected BubbleTextView mOriginalIcon;
    protected ViewGroup mDeepShortcutContainer;
    protected ViewGroup mSystemShortcutContainer;
    protected ViewGroup mWidgetContainer;
    protected PopupItemDragHandler mPopupItemDragHandler;
    protected ShortcutMenuAccessibilityDelegate mAccessibilityDelegate;
    protected int mContainerWidth;

    public PopupContainerWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStartDragThreshold = getResources().getDimensionPixelSize(
                R.dimen.deep_shortcuts_start_drag_threshold);
        mContainerWidth = getResources().getDimensionPixelSize(R.dimen.bg_popup_item_width);
    }

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContainerWithArrow(Context context) {
        this(context, null, 0);
    }

    /** The open popup of the activity, or null. */
    public static <T extends Context & ActivityContext> PopupContainerWithArrow<T> getOpen(T activity) {
        return getOpenView(activity, TYPE_ACTION_POPUP);
    }

    /**
     * Shows the popup of an icon: the app's deep shortcuts and the launcher's system shortcuts;
     * null when a popup is already open or the item has no shortcuts.
     */
    @SuppressWarnings("unchecked")
    public static PopupContainerWithArrow<Launcher> showForIcon(BubbleTextView icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        if (getOpen(launcher) != null) {
            icon.clearFocus();
            return null;
        }
        ItemInfo item = (ItemInfo) icon.getTag();
        if (!ShortcutUtil.supportsShortcuts(item)) return null;
        PopupContainerWithArrow<Launcher> container = (PopupContainerWithArrow<Launcher>)
                launcher.getLayoutInflater().inflate(R.layout.popup_container,
                        launcher.getDragLayer(), false);
        container.configureForLauncher(launcher, item);
        List<SystemShortcut> systemShortcuts = launcher.getSupportedShortcuts()
                .map(f -> ((SystemShortcut.Factory<Launcher>) f).getShortcut(launcher, item, icon))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        container.populateAndShow(icon,
                launcher.getPopupDataProvider().getShortcutCountForItem(item), systemShortcuts);
        launcher.refreshAndBindWidgetsForPackageUser(PackageUserKey.fromItemInfo(item));
        container.requestFocus();
        return container;
    }

    protected void configureForLauncher(Launcher launcher, ItemInfo itemInfo) {
        mPopupItemDragHandler = new LauncherPopupItemDragHandler(launcher, this);
        mAccessibilityDelegate = new ShortcutMenuAccessibilityDelegate(launcher);
        launcher.getDragController().addDragListener(this);
    }

    /** Adds a row per deep shortcut (filled once loaded) and one per system shortcut, and opens. */
    public void populateAndShow(BubbleTextView originalIcon, int deepShortcutCount,
            List<SystemShortcut> systemShortcuts) {
        // AOSP also forces the original icon's dot hidden while the popup is open; nothing here
        // hides it, although closeComplete still resets that flag.
        mOriginalIcon = originalIcon;
        if (deepShortcutCount > 0) {
            mDeepShortcutContainer = findViewById(R.id.deep_shortcuts_container);
            for (int i = deepShortcutCount; i > 0; i--) {
                DeepShortcutView v = (DeepShortcutView) inflateAndAdd(R.layout.deep_shortcut,
                        mDeepShortcutContainer);
                v.getLayoutParams().width = mContainerWidth;
                mDeepShortcuts.add(v);
            }
            updateHiddenShortcuts();
        }
        if (!systemShortcuts.isEmpty()) {
            mSystemShortcutContainer = this;
            for (SystemShortcut shortcut : systemShortcuts) {
                initializeSystemShortcut(R.layout.system_shortcut, this, shortcut, false)
                        .getLayoutParams().width = mContainerWidth;
            }
        }
        show();
        loadAppShortcuts((ItemInfo) originalIcon.getTag());
    }

    /** Shows at most MAX_SHORTCUTS deep shortcuts. */
    protected void updateHiddenShortcuts() {
        for (int i = 0; i < mDeepShortcuts.size(); i++) {
            mDeepShortcuts.get(i).setVisibility(
                    i < PopupPopulator.MAX_SHORTCUTS ? View.VISIBLE : View.GONE);
        }
    }

    protected void initializeWidgetShortcut(ViewGroup container, SystemShortcut info) {
        initializeSystemShortcut(R.layout.system_shortcut, container, info, false)
                .getLayoutParams().width = mContainerWidth;
    }

    /** Inflates a system shortcut's row (or icon) into the container; a tap runs the shortcut. */
    protected View initializeSystemShortcut(int resId, ViewGroup container, SystemShortcut info,
            boolean shouldAppendSpacer) {
        View view = inflateAndAdd(resId, container);
        if (view instanceof DeepShortcutView) {
            DeepShortcutView dsv = (DeepShortcutView) view;
            info.setIconAndLabelFor(dsv.getIconView(), dsv.getBubbleText());
        } else if (view instanceof ImageView) {
            info.setIconAndContentDescriptionFor((ImageView) view);
            view.setTooltipText(view.getContentDescription());
        }
        view.setTag(info);
        view.setOnClickListener(info);
        return view;
    }

    /**
     * Loads the app's deep shortcuts from LauncherApps on the model thread and binds them to the
     * rows on the main thread.
     */
    protected void loadAppShortcuts(ItemInfo info) {
        if (mDeepShortcuts.isEmpty() || info.getTargetComponent() == null) return;
        List<DeepShortcutView> views = new ArrayList<>(mDeepShortcuts);
        Context context = getContext();
        Executors.MODEL_EXECUTOR.execute(() -> {
            List<ShortcutInfo> shortcuts = PopupPopulator.queryForComponent(context,
                    info.getTargetComponent(), info.user);
            List<WorkspaceItemInfo> items = new ArrayList<>();
            for (int i = 0; i < shortcuts.size() && i < views.size(); i++) {
                WorkspaceItemInfo si = PopupPopulator.makeShortcutItem(shortcuts.get(i));
                si.rank = i;
                si.container = Favorites.CONTAINER_SHORTCUTS;
                items.add(si);
            }
            Executors.MAIN_EXECUTOR.execute(() -> {
                for (int i = 0; i < items.size(); i++) {
                    views.get(i).applyShortcutInfo(mActivityContext, items.get(i), shortcuts.get(i),
                            getItemClickListener(), mPopupItemDragHandler);
                }
            });
        });
    }

    /** A tap on a deep shortcut starts it as the launcher starts any item, then closes the popup. */
    public View.OnClickListener getItemClickListener() {
        return view -> {
            mActivityContext.getItemOnClickListener().onClick(view);
            close(true);
        };
    }

    public PopupItemDragHandler getItemDragHandler() {
        return mPopupItemDragHandler;
    }

    @Override
    protected void getTargetObjectLocation(Rect outPos) {
        getPopupContainer().getDescendantRectRelativeToSelf(mOriginalIcon, outPos);
        outPos.top += mOriginalIcon.getPaddingTop();
        outPos.left += mOriginalIcon.getPaddingLeft();
        outPos.right -= mOriginalIcon.getPaddingRight();
        outPos.bottom = outPos.top + mOriginalIcon.getIconSize();
    }

    /**
     * While the popup shows, the long-pressed item is held in a pre-drag: it becomes a drag (and
     * the popup closes) once the finger moves past the threshold.
     */
    public DragOptions.PreDragCondition createPreDragCondition(boolean updateIconUi) {
        return new DragOptions.PreDragCondition() {
            @Override
            public boolean shouldStartDrag(double distanceDragged) {
                return distanceDragged > mStartDragThreshold;
            }

            @Override
            public void onPreDragStart(DropTarget.DragObject dragObject) {
                // Only the icon drawable is hidden here; AOSP hides the whole original view when
                // the popup sits below the icon, so its label does not show during the pre-drag.
                if (updateIconUi && mOriginalIcon != null) mOriginalIcon.setIconVisible(false);
            }

            @Override
            public void onPreDragEnd(DropTarget.DragObject dragObject, boolean dragStarted) {
                // Unlike AOSP, nothing here keeps the original view invisible when the drag did
                // start.
                if (updateIconUi && mOriginalIcon != null) {
                    mOriginalIcon.setIconVisible(true);
                    if (!dragStarted) mOriginalIcon.setVisibility(VISIBLE);
                }
            }
        };
    }

    /** A touch going down outside the popup closes it. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInterceptTouchDown.set(ev.getX(), ev.getY());
            Rect hit = new Rect();
            getPopupContainer().getDescendantRectRelativeToSelf(this, hit);
            if (!hit.contains((int) ev.getX(), (int) ev.getY())) {
                close(true);
                // A tap on the original icon goes through, so it can start the app.
                if (mOriginalIcon == null) return true;
                getPopupContainer().getDescendantRectRelativeToSelf(mOriginalIcon, hit);
                return !hit.contains((int) ev.getX(), (int) ev.getY());
            }
        }
        return false;
    }

    /** The item (or one of its shortcuts) is dragged: the popup fades out, removed when it ends. */
    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        mDeferContainerRemoval = true;
        animateClose();
    }

    @Override
    public void onDragEnd() {
        if (!mIsOpen) {
            if (mOpenCloseAnimator != null) {
                mDeferContainerRemoval = false;
            } else if (mDeferContainerRemoval) {
                closeComplete();
            }
        }
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
        if (!success) {
            d.dragView.remove();
        }
    }

    @Override
    protected void onCreateCloseAnimation(AnimatorSet anim) {
    }

    @Override
    protected void closeComplete() {
        super.closeComplete();
        if (mOriginalIcon != null) {
            mOriginalIcon.setTextVisibility(mOriginalIcon.shouldTextBeVisible());
            mOriginalIcon.setForceHideDot(false);
        }
        if (mActivityContext.getDragController() != null) {
            mActivityContext.getDragController().removeDragListener(this);
        }
    }

    /** Long-press and touch handling of the deep shortcut rows (dragging one out). */
    public interface PopupItemDragHandler extends View.OnLongClickListener, View.OnTouchListener {
    }

    /** Drags a deep shortcut out of the popup onto the home screen. */
    public static class LauncherPopupItemDragHandler implements PopupItemDragHandler {

        private final Launcher mLauncher;
        private final View mContainer;

        /** The container is the popup (closed when a drag starts) or the view the shortcuts sit in. */
        public LauncherPopupItemDragHandler(Launcher launcher, View container) {
            mLauncher = launcher;
            mContainer = container;
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // This always returns false and records nothing; AOSP stores the touch-down point here
            // so that the shortcut's drag preview is offset from where the finger is.
            return false;
        }

        @Override
        public boolean onLongClick(View v) {
            // AOSP first checks that the launcher lets a drag start at all and returns false when
            // it does not; this stub skips that check.
            if (!(v.getParent() instanceof DeepShortcutView)) return false;
            DeepShortcutView sv = (DeepShortcutView) v.getParent();
            WorkspaceItemInfo info = sv.getFinalInfo();
            if (mContainer instanceof AbstractFloatingView) ((AbstractFloatingView) mContainer).close(false);
            // AOSP starts this drag through the workspace's shared drag with a shortcut preview,
            // rather than a plain startDrag with default options.
            mLauncher.getWorkspace().startDrag(sv.getIconView(), info, new DragOptions());
            return true;
        }
    }
}
