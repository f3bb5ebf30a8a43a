// Stand-in for AOSP Launcher3 com.android.launcher3.widget.PendingItemDragHelper: starts the drag of an item from the widget picker (its preview follows the finger) onto the home screen.
package com.android.launcher3.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.launcher3.DragSource;
import com.android.launcher3.Launcher;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.dragndrop.DraggableView;

public class PendingItemDragHelper {

    /** The picker's view the drag starts from; its tag is the pending item. */
    protected final View mView;
    protected final PendingAddItemInfo mAddInfo;
    /** The size (in px) the item will have on the home screen. */
    protected int[] mEstimatedCellSize;
    private final int mType;

    /** type: the picker page the drag starts from. */
    public PendingItemDragHelper(View view, int type) {
        mView = view;
        mType = type;
        mAddInfo = (PendingAddItemInfo) view.getTag();
    }

    /**
     * Starts the drag of the pending item: the view's preview (previewBounds inside the view at
     * screenPos) is lifted and follows the finger until it is dropped on the home screen.
     */
    public void startDrag(Rect previewBounds, int previewBitmapWidth, int previewViewWidth,
            Point screenPos, DragSource source, DragOptions options) {
        Launcher launcher = Launcher.getLauncher(mView.getContext());
        mEstimatedCellSize = launcher.getWorkspace().estimateItemSize(mAddInfo);
        Drawable preview = mView instanceof WidgetImageView
                && ((WidgetImageView) mView).getDrawable() != null
                ? ((WidgetImageView) mView).getDrawable() : snapshot();
        float scale = preview.getIntrinsicWidth() > 0
                ? previewBounds.width() / (float) preview.getIntrinsicWidth() : 1f;
        launcher.getDragController().startDrag(preview,
                DraggableView.ofType(DraggableView.DRAGGABLE_WIDGET),
                screenPos.x + previewBounds.left, screenPos.y + previewBounds.top, source,
                mAddInfo, null, scale, scale, options);
    }

    private Drawable snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()),
                Math.max(1, mView.getHeight()), Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        return new BitmapDrawable(mView.getResources(), bitmap);
    }
}
