/*
 * Hosts a swipeable notification preview plus a column of smaller notification items inside a
 * popup, clipped to 8 dp rounded corners. initViews must run first, since it creates the
 * horizontal swipe detector, the settle animator and the inflated main view. Touches reach the
 * detector through interceptTouch and handleTouchEvent, which ignore gestures that began outside
 * the container. The detector then calls onDragStart, onDrag and onDragEnd, which hide the popup
 * arrow, update the main view's swipe state and animate it back or off screen, dismissing the
 * notification when it leaves. setNotifications replaces the list and removeNotifications filters
 * it.
 */
package com.taltato.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import launcher.common.util.LauncherUtils;

import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.notification.NotificationInfo;
import com.android.launcher3.notification.NotificationKeyData;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.touch.BaseSwipeDetector;
import com.android.launcher3.touch.OverScroll;
import com.android.launcher3.touch.SingleAxisSwipeDetector;
import com.taltato.launcher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通知预览容器
 */
public class NothingNotificationContainer extends LinearLayout implements SingleAxisSwipeDetector.Listener{

    /**
     * Drives progressProperty from the release position to the resting or dismissed position. It
     * is created in initViews with a placeholder value and reconfigured in each onDragEnd.
     */
    private ObjectAnimator animator;
    /**
     * Current notifications in display order; index 0 is the one bound to the main view.
     */
    private final List<NotificationInfo> notifications = new ArrayList();
    private NothingNotificationMainView mainView;//通知预览主视图
    /**
     * Item views in the order addNotificationItems added them; setNotifications binds them by
     * index.
     */
    private ArrayList<NothingSmallFolderNotificationItemLayout> itemLayouts;
    private SingleAxisSwipeDetector swipeDetector;//单方向监听
    private PopupContainerWithArrow popupContainer;

    /**
     * Last animated offset in pixels, written only through progressProperty while the settle
     * animation runs.
     */
    private float dragTranslation = 0.0f;
    /**
     * Static scratch rectangle, overwritten on each hit test in interceptTouch.
     */
    private static final Rect tempRect = new Rect();
    /**
     * Set on the first event of a gesture and kept for the rest of it, so both touch methods
     * ignore a gesture that began outside.
     */
    private boolean touchOutside = false;// 用于标记触摸是容器视图的内或外

    //拖动进度属性
    private static final FloatProperty<NothingNotificationContainer> progressProperty = new FloatProperty<NothingNotificationContainer>("notificationProgress") {
        @Override
        public Float get(NothingNotificationContainer nothingNotificationContainer) {
            return Float.valueOf(nothingNotificationContainer.dragTranslation);
        }

        @Override
        public void setValue(NothingNotificationContainer nothingNotificationContainer, float f) {
            // Animator values are pixel offsets; setDragTranslationX converts them to a fraction
            // of the width.
            nothingNotificationContainer.setDragTranslationX(f);
        }

    };

    public NothingNotificationContainer(Context context) {
        this(context, null, 0);
    }

    public NothingNotificationContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NothingNotificationContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemLayouts = new ArrayList<>();
        //圆角
        int radius = LauncherUtils.dpToPx(8.0f);
        //视图轮廓提供者设置为 ViewOutlineProvider
        this.setOutlineProvider(new ViewOutlineProvider() {
            /**
             * view.setClipToOutline(boolean)设置为 true 时，剪切到此轮廓路径
             * @param view  The view this outline provider is set on
             * @param outline The empty outline to be populated
             */
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        this.setClipToOutline(true);
    }

    /**
     * 设置拖拽偏移 X
     */
    private void setDragTranslationX(float f) {
        this.dragTranslation = f;
        //计算拖拽偏移百分比
        float swipeProgress = this.dragTranslation / ((float) getWidth());
        // Example: 150 px on a 300 px wide container gives 0.5. onDrag passes the same kind of
        // fraction, so both paths feed updateSwipeAlpha on one scale.
        mainView.updateSwipeAlpha(swipeProgress);
    }

    /**
     * Must run before any method that uses mainView, swipeDetector or animator. The main view
     * becomes the first child, ahead of the items from addNotificationItems.
     */
    public void initViews() {
        this.swipeDetector = new SingleAxisSwipeDetector(getContext(), this,
                SingleAxisSwipeDetector.HORIZONTAL);
        //双向滑动均可侦测
        this.swipeDetector.setDetectableScrollConditions(3, false);
        // Only a start value; onDragEnd replaces the values on every release.
        this.animator = ObjectAnimator.ofFloat(this, progressProperty, 0.0f);
        //通知预览主视图
        this.mainView = (NothingNotificationMainView) inflate(getContext(),
                R.layout.nothing_notification_content, null);
        addView(this.mainView);
    }

    /**
     * Does nothing until initViews has created the main view.
     */
    public void setMainViewMode(int i) {
        NothingNotificationMainView notificationMainView = this.mainView;
        if (notificationMainView != null) {
            notificationMainView.setNotificationCount(i);
        }
    }

    /**
     * An empty list clears the main view with no null check, so initViews must have run. Otherwise
     * the first notification goes to the main view and entry i to item i. With 3 notifications and
     * 2 items, the third is stored but shown in no item, and items beyond the list size are not
     * rebound.
     */
    public void setNotifications(List<NotificationInfo> list) {
        this.notifications.clear();
        if (list.isEmpty()) {
            //没有通知
            this.mainView.bindNotification(null);
        } else {
            this.notifications.addAll(list);
            if (this.mainView != null) {
                NotificationInfo notificationInfo = list.get(0);
                this.mainView.bindNotification(notificationInfo);
            }
            if (this.itemLayouts != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (i < this.itemLayouts.size()) {
                        this.itemLayouts.get(i).bindNotification(list.get(i));
                    }
                }
            }
        }
    }

    /**
     * Returns true once the detector is dragging or settling, so the caller can take over the
     * gesture.
     */
    public boolean interceptTouch(MotionEvent motionEvent) {
        // When the action code is 0, the hit test against the container's bounds runs and
        // touchOutside is recomputed; every other action reuses that result. A touch inside also
        // asks the popup's parent not to intercept, so the rest of the gesture reaches this popup.
        if (motionEvent.getAction() == 0) {
            tempRect.set(getLeft(), getTop(), getRight(), getBottom());
            this.touchOutside =
                    !tempRect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
            if (!this.touchOutside) {
                this.popupContainer.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (this.touchOutside) {
            return false;
        }
        // Swiping works only while the main view holds a notification.
        if (this.mainView != null && this.mainView.getNotificationInfo() != null) {
            this.swipeDetector.onTouchEvent(motionEvent);
            return this.swipeDetector.isDraggingOrSettling();
        }
        return false;
    }

    /**
     * Inflates one item per entry, adding each as a child and to itemLayouts, with a spacer view
     * between neighbours but none after the last. For example, 3 entries add item, spacer, item,
     * spacer, item.
     */
    public void addNotificationItems(List<NotificationKeyData> list) {
        for (int i = 0; i < list.size(); i++) {
            NothingSmallFolderNotificationItemLayout nothingUiNotificationItem = (NothingSmallFolderNotificationItemLayout) inflate(getContext(), R.layout.layout_nothing_smallfolder_popup_notificationitem, null);
            addView(nothingUiNotificationItem);
            this.itemLayouts.add(nothingUiNotificationItem);
            if (i < list.size() - 1) {
                View view = new View(getContext());
                addView(view);
                // addView gave the spacer default LinearLayout params, which are edited in place
                // here: width -1 and height 4 dp.
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = LauncherUtils.dpToPx(4.0f);
                view.invalidate();
            }
        }
    }

    /**
     * Uses the same guards as interceptTouch; the detector's return value decides whether the
     * event is consumed.
     */
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        if (this.touchOutside) {
            return false;
        }
        if (this.mainView != null && this.mainView.getNotificationInfo() != null) {
            return this.swipeDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    /**
     * Keeps only the stored notifications whose key appears in the given list: with stored keys a,
     * b, c and a list of [b], only b remains. The main view then shows the first remaining one, or
     * none, with swipe alpha reset to 0.
     */
    public void removeNotifications(List<String> list) {
        Iterator<NotificationInfo> iterator = this.notifications.iterator();
        while (iterator.hasNext()) {
            if (!list.contains(iterator.next().notificationKey)) {
                iterator.remove();
            }
        }
        NotificationInfo notificationInfo = this.notifications.size() > 0 ? this.notifications.get(0) : null;
        NotificationInfo notificationInfo2 = this.notifications.size() > 1 ? this.notifications.get(1) : null;
        mainView.bindNotification(notificationInfo);
        mainView.updateSwipeAlpha(0.0f);
    }

    /**
     * 拖动中回调
     * @param distance 偏移距离
     */
    @Override
    public boolean onDrag(float distance) {
        // 通知预览主视图不可关闭
        float f2 = !mainView.isDismissable()
                // 阻尼滚动
                ? OverScroll.dampedScroll(distance, (float) getWidth()) : distance;
        //计算拖拽偏移百分比
        f2 /= (float) getWidth();
        //通知预览主视图更新滑动透明度
        this.mainView.updateSwipeAlpha(f2);
        // Cancels any settle animation still running so it stops writing progress while the finger
        // moves. Example: a 150 px drag on a 300 px container gives 0.5, though a non-dismissable
        // view has the distance damped by OverScroll.dampedScroll first.
        this.animator.cancel();
        return true;
    }

    /**
     * 拖动结束回调
     * @param velocity The final velocity in the direction of the net swipe
     */
    @Override
    public void onDragEnd(float velocity) {
        // The release position is read from the main view's translation, not from dragTranslation.
        float translationX = this.mainView.getTranslationX();
        float width = (float) getWidth();
        boolean dismiss;//是否为取消通知动画
        float finalTranslationX;//动画最终拖拽偏移量
        // 判断通知预览主视图是否可取消
        if (this.mainView.isDismissable()) {
            //快速滑动
            if (this.swipeDetector.isFling(velocity)) {
                // A fling dismisses regardless of distance, toward whichever side the velocity
                // points.
                dismiss = true;
                // 判断滑动方向
                if (velocity < 0) {
                    finalTranslationX = -width;
                } else {
                    finalTranslationX = width;
                }
            } else {
                // 判断滑动距离
                dismiss = Math.abs(translationX) > width / 2.0f;
                // A slow release dismisses only past half the width. On a 300 px container, -200
                // px dismisses to -300, while 100 px settles back to 0.
                if (dismiss) {
                    // 判断滑动方向
                    if (translationX < 0) {
                        finalTranslationX = -width;
                    } else {
                        finalTranslationX = width;
                    }
                } else {
                    finalTranslationX = 0.0f;//重新归位
                }
            }
        } else {
            // A non-dismissable view always settles back to 0.
            dismiss = false;
            finalTranslationX = 0.0f;
        }
        // 计算持续时间
        long calculateDuration = BaseSwipeDetector.calculateDuration(velocity, (finalTranslationX - translationX) / width);
        // Duration comes from the velocity and the remaining fraction, e.g. (-300 - (-200)) / 300
        // = -1/3 in the example above. Old listeners are removed so only this release's outcome
        // runs at the end.
        this.animator.removeAllListeners();
        this.animator.setDuration(calculateDuration).setInterpolator(Interpolators.scrollInterpolatorForVelocity(velocity));
        this.animator.setFloatValues(translationX, finalTranslationX);
        // Local copies let the anonymous listener use the dismiss flag and the main view as they
        // were at release.
        NothingNotificationMainView mainViewForEnd = this.mainView;
        final boolean z = dismiss;
        this.animator.addListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationSuccess(Animator animator) {
                //滚动完成事件
                NothingNotificationContainer.this.swipeDetector.finishedScrolling();
                //若为取消通知动画
                if (z) {
                    //主视图解除通知
                    mainViewForEnd.dismissNotification();
                }
                //更新箭头视图
                NothingNotificationContainer.this.popupContainer.showArrow(true);
            }
        });
        this.animator.start();
    }

    /**
     * 拖动开始回调
     */
    @Override
    public void onDragStart(boolean z, float f2) {
        // 隐藏箭头
        this.popupContainer.showArrow(false);
    }

    /**
     * Must be set before any touch, drag start or animation end, since all of them call the popup
     * container.
     */
    public void setPopupView(PopupContainerWithArrow popupContainerWithArrow) {
        this.popupContainer = popupContainerWithArrow;
    }
}
