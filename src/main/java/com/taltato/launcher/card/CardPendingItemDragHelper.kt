/*
 * Starts a drag for the pending item held in the view's tag, and the item's type picks one of
 * three paths. A share-card item drags the view itself at full scale. A card item drags a rounded
 * preview drawable sized to the estimated cell and fitted to the preview bounds. Any other item
 * uses the base helper's drag. Both card paths get the launcher from the view's context, give up
 * with a warning if it is missing, and may add a CardDragListener to the drag controller before
 * startDrag.
 */
package com.taltato.launcher.card

import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.DragSource
import com.android.launcher3.Launcher
import com.android.launcher3.PendingAddItemInfo
import com.android.launcher3.dragndrop.DragOptions
import com.android.launcher3.dragndrop.DraggableView
import com.android.launcher3.icons.FastBitmapDrawable
import com.android.launcher3.icons.RoundDrawableWrapper
import com.android.launcher3.widget.DatabaseWidgetPreviewLoader
import com.android.launcher3.widget.PendingItemDragHelper
import com.android.launcher3.widget.RoundedCornerEnforcement
import com.android.launcher3.widget.WidgetImageView
import com.taltato.launcher.NTLauncher
import app.binder.Logger

class CardPendingItemDragHelper(view: View, type: Int) : PendingItemDragHelper(view, type) {
    /**
     * The view's tag must be a PendingAddItemInfo, or construction throws ClassCastException.
     */
    private val pendingInfo: PendingAddItemInfo = view.tag as PendingAddItemInfo

    override fun startDrag(
        previewBounds: Rect,
        previewBitmapWidth: Int,
        previewViewWidth: Int,
        screenPos: Point,
        source: DragSource,
        options: DragOptions
    ) {
        // The share-card type is tested first, so an item that matches both card types takes this
        // path.
        if (pendingInfo is PendingAddShareCardInfo) {
            val launcher =
                Launcher.getLauncher(this.mView.context) as? NTLauncher ?: run {
                    Logger.warn(
                        "NTPendingItemDragHelper",
                        "Drag share card but NTLauncher is null."
                    )
                    return
                }
            // An existing card skips only the listener registration; the drag below still runs.
            if (launcher.isCardExisted((pendingInfo as PendingAddShareCardInfo).widgetId)) {
                Logger.info(
                    "NTPendingItemDragHelper",
                    "Launcher share card of ${(pendingInfo as PendingAddShareCardInfo).widgetId} is exist, skip to preload it."
                )
            } else {
                launcher.dragController.addDragListener(
                    CardDragListener(
                        launcher, this.mView
                    )
                )
            }

            val dragView = DraggableView.ofType(1)
            val x =
                screenPos.x + previewBounds.left + ((previewViewWidth * 1f - previewViewWidth) / 2).toInt()
            val y =
                screenPos.y + previewBounds.top + ((previewViewWidth * 1f - previewViewWidth) / 2).toInt()
            (this.mView.parent as? ViewGroup)?.removeView(this.mView)
            launcher.dragController.startDrag(
                this.mView, dragView, x, y, source, pendingInfo, null, 1.0f, 1.0f, options
            )
        } else if (pendingInfo is PendingAddCardInfo) {
            val launcher = Launcher.getLauncher(this.mView.context) ?: run {
                Logger.warn(
                    "NTPendingItemDragHelper",
                    "Drag card but NTLauncher is null."
                )
                return
            }
            // The base-class field is filled here, and its first entry, the estimated cell width,
            // caps the preview size below.
            mEstimatedCellSize = launcher.workspace.estimateItemSize(pendingInfo)

            // Preview size from the scaled bitmap width and the estimated cell width
            val size = (previewBitmapWidth * 1.25f).toInt().coerceAtMost(mEstimatedCellSize[0])
            // This is an out parameter that receives the generated preview's actual width, read
            // back when centering. For example, a bitmap width of 200 gives 250, which a cell
            // width of 220 caps to 220.
            val previewSize = IntArray(1)
            val preview: Drawable = FastBitmapDrawable(
                DatabaseWidgetPreviewLoader(launcher).generateCardPreview(
                    (pendingInfo as PendingAddCardInfo).getProviderInfo(), size, previewSize,
                    if (mView is WidgetImageView) (mView as WidgetImageView).drawable else null
                )
            )
            // The corner radius depends on the item's spans, so the dragged preview matches the
            // rounded widget shape.
            val radius = RoundedCornerEnforcement.computeWidgetRadiusWithProfile(
                launcher, pendingInfo.spanX, pendingInfo.spanY
            )
            val drawable: Drawable = RoundDrawableWrapper(preview, radius)

            // Center the preview horizontally
            val width = previewSize[0]
            // Each side shrinks by half the width gap, scaled into view space when the bitmap is
            // wider than the view. For example, bitmap 300, preview 200 and view 150 give a margin
            // of 50, then 50*150/300 = 25 by integer division.
            if (width < previewBitmapWidth) {
                var margin = (previewBitmapWidth - width) / 2
                if (previewBitmapWidth > previewViewWidth) {
                    margin = margin * previewViewWidth / previewBitmapWidth
                }
                previewBounds.left += margin
                previewBounds.right -= margin
            }
            // The drag scale maps the drawable's intrinsic width onto the final bounds. For
            // example, bounds 100 wide and a drawable 200 wide give 0.5.
            val dragScale: Float =
                previewBounds.width() / drawable.intrinsicWidth.toFloat()

            val scale = dragScale
            launcher.dragController.addDragListener(
                CardDragListener(
                    launcher as NTLauncher, this.mView
                )
            )
            val dragView = DraggableView.ofType(1)
            // The start point moves by half the change in size from scaling. For example,
            // intrinsic 200 at scale 0.5 gives (100-200)/2 = -50.
            val x = (screenPos.x + previewBounds.left +
                ((drawable.intrinsicWidth * scale - drawable.intrinsicWidth) / 2).toInt()).toInt()
            val y = (screenPos.y + previewBounds.top +
                ((drawable.intrinsicHeight * scale - drawable.intrinsicHeight) / 2).toInt()).toInt()
            launcher.dragController.startDrag(
                drawable, dragView, x, y, source, pendingInfo, null, scale, scale, options
            )
        } else {
            super.startDrag(
                previewBounds,
                previewBitmapWidth,
                previewViewWidth,
                screenPos,
                source,
                options
            )
        }
    }
}
