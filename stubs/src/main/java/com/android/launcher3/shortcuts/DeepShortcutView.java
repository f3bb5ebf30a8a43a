// Stand-in for AOSP Launcher3 com.android.launcher3.shortcuts.DeepShortcutView: a popup row, an icon and a label (a deep shortcut or a system shortcut).
package com.android.launcher3.shortcuts;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.R;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.views.ActivityContext;

public class DeepShortcutView extends FrameLayout {

    protected BubbleTextView mBubbleText;
    protected View mIconView;
    protected WorkspaceItemInfo mInfo;
    protected ShortcutInfo mDetail;

    public DeepShortcutView(Context context) {
        this(context, null, 0);
    }

    public DeepShortcutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBubbleText = findViewById(R.id.bubble_text);
        mIconView = findViewById(R.id.icon);
    }

    public BubbleTextView getBubbleText() {
        return mBubbleText;
    }

    public View getIconView() {
        return mIconView;
    }

    public void setIconVisible(boolean visible) {
        mIconView.setAlpha(visible ? 1f : 0f);
    }

    /**
     * Shows the shortcut (its icon, and its long label when it fits, else the short one); a tap
     * runs clickListener, a long press drags it out.
     */
    public void applyShortcutInfo(ActivityContext activityContext, WorkspaceItemInfo info,
            ShortcutInfo detail, View.OnClickListener clickListener,
            PopupContainerWithArrow.PopupItemDragHandler dragHandler) {
        mInfo = info;
        mDetail = detail;
        mBubbleText.applyFromWorkspaceItem(info);
        mIconView.setBackground(mBubbleText.getIcon());
        CharSequence longLabel = detail.getLongLabel();
        int availableWidth = mBubbleText.getWidth() - mBubbleText.getTotalPaddingLeft()
                - mBubbleText.getTotalPaddingRight();
        boolean useLongLabel = !TextUtils.isEmpty(longLabel)
                && mBubbleText.getPaint().measureText(longLabel.toString()) <= availableWidth;
        mBubbleText.setText(useLongLabel ? longLabel : detail.getShortLabel());
        mBubbleText.setOnClickListener(clickListener);
        mBubbleText.setOnLongClickListener(dragHandler);
        mBubbleText.setOnTouchListener(dragHandler);
    }

    /** A copy of the shortcut's item, to be added to the home screen. */
    public WorkspaceItemInfo getFinalInfo() {
        WorkspaceItemInfo info = new WorkspaceItemInfo();
        info.itemType = mInfo.itemType;
        info.title = mInfo.title;
        info.intent = mInfo.intent;
        info.user = mInfo.user;
        info.bitmap = mInfo.bitmap;
        return info;
    }
}
