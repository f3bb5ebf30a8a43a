// Stand-in for AOSP Launcher3 com.android.launcher3.widget.BaseWidgetSheet: a sheet of widget cells: a tap on a cell shows its add button (which adds the widget to the home screen), a long press drags the widget out.
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.views.AbstractSlideInView;

public abstract class BaseWidgetSheet extends AbstractSlideInView<Launcher>
        implements View.OnClickListener, View.OnLongClickListener, DragSource {

    /** The cell whose add button shows, or null. */
    protected WidgetCell mWidgetCellWithAddButton;

    public BaseWidgetSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.android.launcher3.R.id.widget_add_button
                && v.getTag() instanceof PendingAddItemInfo) {
            addWidget((PendingAddItemInfo) v.getTag());
            return;
        }
        WidgetCell cell = v instanceof WidgetCell ? (WidgetCell) v
                : v.getParent() instanceof WidgetCell ? (WidgetCell) v.getParent() : null;
        if (cell == null) return;
        if (mWidgetCellWithAddButton != null && mWidgetCellWithAddButton != cell) {
            mWidgetCellWithAddButton.hideAddButton(true);
        }
        if (mWidgetCellWithAddButton == cell && cell.isShowingAddButton()) {
            cell.hideAddButton(true);
            mWidgetCellWithAddButton = null;
        } else {
            cell.showAddButton(this);
            mWidgetCellWithAddButton = cell;
        }
    }

    /** Closes the sheet and adds the widget to the first place on the home screen with room. */
    private void addWidget(PendingAddItemInfo info) {
        close(true);
        mActivityContext.getAccessibilityDelegate().addToWorkspace(info, false, null);
    }

    @Override
    public boolean onLongClick(View v) {
        v.cancelLongPress();
        if (v instanceof WidgetCell) {
            return beginDraggingWidget((WidgetCell) v);
        } else if (v.getParent() instanceof WidgetCell) {
            return beginDraggingWidget((WidgetCell) v.getParent());
        }
        return true;
    }

    /** Lifts the cell's preview for a drag onto the home screen and closes the sheet. */
    private boolean beginDraggingWidget(WidgetCell v) {
        WidgetImageView image = v.getWidgetView();
        if (image.getDrawable() == null && v.getAppWidgetHostViewPreview() == null) return false;
        View preview = image.getDrawable() != null ? image : v.getAppWidgetHostViewPreview();
        int[] loc = new int[2];
        getPopupContainer().getLocationInDragLayer(preview, loc);
        new PendingItemDragHelper(v, 0).startDrag(image.getDrawable() != null
                        ? image.getBitmapBounds() : new android.graphics.Rect(0, 0,
                        preview.getWidth(), preview.getHeight()),
                preview.getWidth(), preview.getWidth(), new Point(loc[0], loc[1]), this,
                new DragOptions());
        close(true);
        return true;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
    }
}
