/*
 * Shows a RecyclerView list of card widget previews. Each row holds either a fitted preview image
 * or a live share card host view, and share cards get a remove icon in edit mode. The ListAdapter
 * diffs WidgetItem lists and hands each item to a PreviewViewHolder. The holder sizes its
 * container from WidgetsDeviceProfile and tags the shown view with a pending-add info, which click
 * callbacks receive. The editMode flag lives on the adapter and is read by each holder when it
 * binds. Toggling it renotifies every row with a payload, so only the remove icon animates instead
 * of a full rebind.
 */
package ixnovan.recommend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.image.ImageLoader
import app.common.AppDispatchers.appScope
import app.sharecard.ShareCardWidgetItem
import app.status.CardWidgetItem
import com.android.launcher3.Launcher
import com.android.launcher3.databinding.WidgetPreviewItemBinding
import com.android.launcher3.icons.FastBitmapDrawable
import com.android.launcher3.icons.RoundDrawableWrapper
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.widget.RoundedCornerEnforcement
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.NavigableCardWidgetHostView
import com.taltato.launcher.card.PendingAddCardInfo
import com.taltato.launcher.card.PendingAddShareCardInfo
import kotlinx.coroutines.launch

class WidgetPreviewAdapter(
    private val deviceProfile: WidgetsDeviceProfile,
    private var callbacks: WidgetsListCallback?
): ListAdapter<WidgetItem, RecyclerView.ViewHolder>(WidgetItemDiffCallback()) {

    /**
     * Every holder reads this in bindRemoveIcon. Change it through updateEditMode, because setting
     * it directly changes nothing on screen until rows rebind.
     */
    var editMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return PreviewViewHolder(
            WidgetPreviewItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            deviceProfile,
            callbacks
        )
    }

    /**
     * Cancelling ends the icon animation at once. The listener's onAnimationEnd still runs on
     * cancel, so the icon snaps to its target state before the view is reused.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PreviewViewHolder) {
            holder.cancelRemoveAnimation()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is PreviewViewHolder) {
            holder.bind(position, item)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A payload only toggles the remove icon, so rebind it animated instead of a full bind
        if (payloads.isNotEmpty() && holder is PreviewViewHolder) {
            val item = getItem(position)
            holder.rebindWithAnimation(item)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Holders that already exist keep the callbacks passed to their constructor, so only holders
     * created after this call use the new value.
     */
    fun setCallbacks(callbacks: WidgetsListCallback?) {
        this.callbacks = callbacks
    }

    fun updateEditMode(editMode: Boolean) {
        this.editMode = editMode
        // The non-empty payload sends every row to rebindWithAnimation. With no items, itemCount
        // is 0 and nothing is notified.
        notifyItemRangeChanged(0, itemCount, "NotifyEdit")
    }

    inner class PreviewViewHolder(
        val binding: WidgetPreviewItemBinding,
        private val deviceProfile: WidgetsDeviceProfile,
        private val callbacks: WidgetsListCallback?
    ) : RecyclerView.ViewHolder(binding.root) {

        private var removeAnimator: Animator? = null

        /**
         * The cast means any WidgetItem that is not a CardWidgetItem throws ClassCastException
         * here. The remove icon and container size are set first, and then previewRect gives the
         * content size for whichever branch runs.
         */
        fun bind(position: Int, item: WidgetItem) {
            val info = item as CardWidgetItem

            bindRemoveIcon(item, false)
            applyPreviewLayout(info)
            val previewRect = deviceProfile.getPreviewRect(item.spanX, item.spanY)

            if (item is ShareCardWidgetItem) {
                bindHostView(item, previewRect)
            } else {
                bindPreviewImage(info, previewRect)
            }

        }

        private fun applyPreviewLayout(item: CardWidgetItem) {
            val horizontalInset =
                (deviceProfile.previewWidth - deviceProfile.previewCardWidth) / 2
            // horizontalInset is half the gap between previewWidth and previewCardWidth, and
            // previewPadding averages it with inset plus previewMargin. Example: previewWidth 300,
            // previewCardWidth 260 and previewMargin 16 give an inset of 20 and padding of (20 +
            // 36) / 2 = 28.
            val previewPadding = (horizontalInset + (deviceProfile.previewMargin + horizontalInset)) / 2
            // Four-column cards take their width and height from the left and right of
            // previewBoundsLarge and have no horizontal padding. Other spans are widgetWidth wide
            // and widgetWidth minus previewMargin tall, with previewPadding on both sides. Both
            // branches keep the top and bottom padding.
            if (item.cardWidgetInfo.getSpanX() == 4) {
                val containerLp = binding.previewContainer.layoutParams as ViewGroup.MarginLayoutParams
                containerLp.width = deviceProfile.previewBoundsLarge.left.toInt()
                containerLp.height = deviceProfile.previewBoundsLarge.right.toInt()
                binding.previewContainer.layoutParams = containerLp
                binding.previewContainer.setPadding(
                    0,
                    binding.previewContainer.paddingTop,
                    0,
                    binding.previewContainer.paddingBottom,
                )
            } else {
                val containerLp = binding.previewContainer.layoutParams as ViewGroup.MarginLayoutParams
                containerLp.width = deviceProfile.widgetWidth.toInt()
                containerLp.height = (deviceProfile.widgetWidth - deviceProfile.previewMargin).toInt()
                binding.previewContainer.layoutParams = containerLp

                binding.previewContainer.setPadding(
                    previewPadding.toInt(),
                    binding.previewContainer.paddingTop,
                    previewPadding.toInt(),
                    binding.previewContainer.paddingBottom,
                )
            }
        }
        private fun bindPreviewImage(item: CardWidgetItem, previewRect: Rect) {
            binding.previewImg.visibility = View.VISIBLE
            binding.hostViewContainer.visibility = View.GONE
            binding.previewImg.updateLayoutParams {
                width = previewRect.width()
                height = previewRect.height()
            }

            // The pending id is the holder's adapter position. Storing the info in the image's tag
            // is how click callbacks, which get this view, find what to add.
            val info = PendingAddCardInfo(item.cardWidgetInfo)
            info.setPendingId(position)

            binding.previewImg.tag = info
            binding.previewImg.contentDescription =
                item.cardWidgetInfo.getDisplayLabel(binding.previewImg.context)

            // Without a bundle id, a bundled resource preview is fitted to previewRect and rounded
            // with the radius for the card's span. With a bundle id, the preview is loaded
            // asynchronously from that path instead.
            if (!item.cardWidgetInfo.hasBundleId()) {
                val drawable = item.cardWidgetInfo.loadDrawableForDensity(
                    itemView.context,
                    0,
                    item.cardWidgetInfo.previewImageResId,
                )
                var previewBitmap: Bitmap? = null
                if (drawable != null) {
                    previewBitmap = item.cardWidgetInfo.createFittedBitmap(
                        drawable,
                        itemView.context,
                        previewRect,
                    )
                }
                val radius = RoundedCornerEnforcement.computeWidgetRadiusWithProfile(
                    ActivityContext.lookupContext(binding.previewContainer.context),
                    item.cardWidgetInfo.getSpanX(),
                    item.cardWidgetInfo.getSpanY(),
                )
                if (previewBitmap != null) {
                    binding.previewImg.setDrawable(
                        RoundDrawableWrapper(FastBitmapDrawable(previewBitmap), radius)
                    )
                }
            } else {
                // The load is launched on appScope, not on a scope owned by this holder.
                appScope().launch {
                    val path = item.cardWidgetInfo.bundleId!!
                    ImageLoader.loadRoundedPreview(binding.previewImg.context, binding.previewImg, path)
                }
            }

            // Called on previewImg, so click callbacks receive the image and its
            // PendingAddCardInfo tag.
            binding.previewImg.bindPreviewClicks()
        }

        private fun bindHostView(item: ShareCardWidgetItem, previewRect: Rect) {
            binding.previewImg.visibility = View.GONE
            binding.hostViewContainer.visibility = View.VISIBLE
            val context = binding.root.context
            // The host comes from the tracked launcher activity cast to NTLauncher. If that
            // activity has no shareCardHost, the method returns before any host view is added.
            val shareCardHost = (Launcher.ACTIVITY_TRACKER.createdContext as NTLauncher).shareCardHost
                ?: return

           // addInfo carries the share id, the widget id and the holder position as pending id,
           // and it becomes the container's tag. itemInfo is built from the widget id and
           // component, then filled from addInfo through copyFrom.
           val addInfo = PendingAddShareCardInfo(
                item.cardWidgetInfo,
                item.shareId,
               item.widgetId
            ).apply {
                this.setPendingId(this@PreviewViewHolder.position)
            }

            val itemInfo = CardWidgetItemInfo(item.widgetId, item.cardWidgetInfo.component!!).apply {
                copyFrom(addInfo)
            }

            // A cached host view can only be reused while it is not attached elsewhere
            val hostView = shareCardHost.getHostView(item.widgetId)?.takeIf { it.parent == null }
                ?: shareCardHost.createHostView(
                    context,
                    item.widgetId,
                    item.cardWidgetInfo
                )
            binding.hostViewContainer.addHostView(
                hostView as NavigableCardWidgetHostView,
                itemInfo,
                previewRect,
            )
            binding.hostViewContainer.tag = addInfo
            // Called on hostViewContainer, so click callbacks receive the container and its
            // PendingAddShareCardInfo tag.
            binding.hostViewContainer.bindPreviewClicks()
        }
        /**
         * The icon shows only for share cards while editMode is on and callbacks exist. Its final
         * visibility, alpha and scale are applied at once, so the non-animated path ends there.
         * The animated path then plays from the opposite value back to that same state.
         */
        private fun bindRemoveIcon(item: WidgetItem, animated: Boolean) {
            val shareItem = item as? ShareCardWidgetItem
            val shouldShow = editMode && callbacks != null && shareItem != null
            cancelRemoveAnimation()
            setRemoveIconVisible(shouldShow)

            if (shouldShow && shareItem != null) {
                // The click reports the share item captured in this bind, so a recycled holder
                // reports the item it shows now.
                binding.ivRemove.setOnClickListener {
                    callbacks?.onRemoveItemClick(shareItem)
                }
            }

            cancelRemoveAnimation()
            // Non-share items never animate, and a full bind always passes animated = false.
            if (!animated || shareItem == null) return
            removeAnimator = createRemoveAnimator(shouldShow).apply {
                addListener(object : AnimatorListenerAdapter() {
                    // For a hide, setRemoveIconVisible(false) has already made the icon GONE, so
                    // it is made visible again for the fade.
                    override fun onAnimationStart(animation: Animator) {
                        with(binding.ivRemove) {
                            visibility = View.VISIBLE
                        }
                    }

                    // This runs on both a natural end and a cancel and restores the exact target
                    // state; for a hide it sets the icon back to GONE.
                    override fun onAnimationEnd(animation: Animator) {
                        setRemoveIconVisible(shouldShow)
                    }
                })
                start()
            }
        }

        /**
         * This is the icon's resting state: either fully shown at alpha and scale 1, or GONE at
         * alpha and scale 0, which is also where a show animation starts.
         */
        private fun setRemoveIconVisible(visible: Boolean) {
            binding.ivRemove.visibility = if (visible) View.VISIBLE else View.GONE
            binding.ivRemove.alpha = if (visible) 1f else 0f
            binding.ivRemove.scaleX = if (visible) 1f else 0f
            binding.ivRemove.scaleY = if (visible) 1f else 0f
        }

        // Clicks are taken by the preview container and reported with the given view
        private fun View.bindPreviewClicks() {
            binding.previewContainer.setOnClickListener {
                callbacks?.onPreviewItemClick(this)
            }
            binding.previewContainer.setOnLongClickListener {
                callbacks?.onPreviewItemLongClick(this) ?: false
            }
        }

        fun rebindWithAnimation(item: WidgetItem) {
            bindRemoveIcon(item, animated = true)
        }

        /**
         * A show runs from 0 to 1 and a hide from 1 to 0, over 150 ms on an ease-out curve. Each
         * value drives scale and alpha together through updateRemoveIconScale.
         */
        private fun createRemoveAnimator(shouldShow: Boolean): ValueAnimator {
            return ValueAnimator.ofFloat(
                if (shouldShow) 0f else 1f,
                if (shouldShow) 1f else 0f
            ).apply {
                interpolator = PathInterpolator(0f, 0f, 0.58f, 1f)
                duration = 150
                addUpdateListener {
                    updateRemoveIconScale(it)
                }
            }
        }

        private fun updateRemoveIconScale(animation: ValueAnimator) {
            // At an animated value of 0.5, the icon is at half size and half opacity.
            val scale = animation.animatedValue as Float
            binding.ivRemove.apply {
                this.scaleX = scale
                this.scaleY = scale
                this.alpha = scale
            }
        }

        fun cancelRemoveAnimation() {
            removeAnimator?.cancel()
            // Clearing the field turns a repeated call into a no-op and leaves bindRemoveIcon free
            // to start a fresh animator.
            removeAnimator = null
        }

        fun clearHostView() {
            // Removing the host views leaves them without a parent. bindHostView needs that before
            // it can reuse a cached host view for the same widget id.
            binding.hostViewContainer.removeAllViews()
        }
    }

}
