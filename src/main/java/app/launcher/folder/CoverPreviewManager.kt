/*
 * Shows a folder preview as one CoverView that fills the container, instead of separate item
 * icons. createAndAddView adds only that cover, once for page 0, without calling the base class,
 * so no per-item views are created. applyLayoutAnimation pins the cover at the top-left and sizes
 * it to the container, clamped between the normal and full folder sizes. playOpenAnimation scales
 * the cover between those sizes as the folder opens or closes.
 */
package app.launcher.folder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.view.View
import com.android.launcher3.LauncherAnimUtils
import com.android.launcher3.icons.IconNormalizer
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.taltato.launcher.folder.BigFolderIconContainer
import com.taltato.launcher.folder.CoverView
import com.taltato.launcher.views.NTBubbleTextView
import kotlin.math.max
import kotlin.math.min

class CoverPreviewManager(
    container: BigFolderIconContainer,
    context: Context,
    info: FolderInfo
) : BaseFolderIconLayout(container, context) {

    /**
     * Normalized folder size from the device profile's folder icon size; the smallest size the
     * cover takes, and its scale reference when animating.
     */
    private val normalSize: Int
    /**
     * Upper bound on the cover's width and height.
     */
    private val fullSize: Int
    private val coverView: CoverView
    private val coverSize: Int
    private val coverSizeDefault: Int
    private var maxCount: Int = 0
    private var scale: Float = 0.toFloat()
    private var padding: Int = 0
    private val pageCount: Int = 1

    init {
        normalSize = IconNormalizer.getNormalFolderSize(activityContext.deviceProfile.folderIconSizePx)
        fullSize = IconNormalizer.getNormalFolderSize(activityContext.deviceProfile.l())
        coverView = CoverView(context, info)
        coverSize = normalSize
        coverSizeDefault = coverSize
    }

    override fun applyLayoutAnimation(params: BigFolderIconContainer.FolderLayoutParams, animate: Boolean) {
        params.left = 0
        params.top = 0
        // Clamp the measured size into the normal and full range. For example, measured 300 with
        // normal 150 and full 250 gives 250, and measured 100 gives 150.
        params.width = min(max(container.measuredWidth, normalSize), fullSize)
        params.height = min(max(container.measuredHeight, normalSize), fullSize)
    }

    /**
     * Asks the cover to refresh its shown value, for example after the folder's contents change.
     */
    fun refreshCover() {
        coverView.updateValue()
    }

    override fun playOpenAnimation(
        childPoint: List<PointF>,
        doOpen: Boolean,
        fraction: Float,
        play: (Animator, Boolean) -> Unit
    ) {
        // This local scale hides the field of the same name. Opening with normal 150 and measured
        // width 300 animates the scale from 0.5 to 1, and closing runs from 1 down to 0.5.
        val scale = if (doOpen) normalSize.toFloat() / container.measuredWidth else 1f
        val endScale = if (doOpen) 1f else normalSize.toFloat() / container.measuredWidth
        val openAnimator = ObjectAnimator.ofFloat(coverView, LauncherAnimUtils.SCALE_PROPERTY, scale, endScale)
        play.invoke(openAnimator, false)
    }

    override fun createAndAddView(items: List<WorkspaceItemInfo>, pageViews: List<NTBubbleTextView>, callback: ((NTBubbleTextView) -> Boolean)?, index: Int) {
        // Only the first page adds the cover, so later pages add nothing.
        if (index == 0) {
            // Layout params the cover already has are kept; fresh FolderLayoutParams are used only
            // when it has none of that type.
            var lp = coverView.layoutParams as? BigFolderIconContainer.FolderLayoutParams
            if (lp == null) {
                lp = BigFolderIconContainer.FolderLayoutParams()
            }
            container.addView(coverView, lp)
        }
    }

    override fun getRowCount(): Int = maxCount

    override fun getLargeIconSize(): Int = coverSize

    override fun getChildScale(index: Int): Float {
        return scale
    }

    /**
     * Nothing to compute, because applyLayoutAnimation always places the cover at (0, 0).
     */
    override fun computeOffsets(width: Int, height: Int) {}

    override fun getPrimaryCount(): Int {
        return padding
    }

    override fun getColumnCount(): Int = pageCount

    override fun getSmallIconSize(): Int = coverSizeDefault
}
