/*
 * Extends the launcher icon text view with a one-shot action for reversing the recents animation,
 * a tracked-package touch hook, and controls for icon size and press animation.
 * prepareForRecentAnimReverse stores a Runnable. clickForRecentAnimReverse runs it once, clears it
 * and reports whether it ran, and resetRecentReverseOpts drops it. Touch tracking is skipped while
 * such a Runnable is pending. Icon size and drawable padding come from the device profile, with
 * separate values for multi-column items.
 */
package com.taltato.launcher.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import app.binder.Logger
import app.grid.NTDeviceProfile
import app.layout2.ItemViewUtils
import app.launcher.anim.ClickTracker
import app.launcher.anim.RecentReverseHandler
import com.android.launcher3.BubbleTextView
import com.android.launcher3.folder.BaseFolderIcon
import com.android.launcher3.icons.FastBitmapDrawable
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.ItemInfoWithIcon
import com.android.launcher3.views.ActivityContext
import debug.DebugFlags

@StabilityInferred(parameters = 0)
open class NTBubbleTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BubbleTextView(context, attrs, defStyleAttr), RecentReverseHandler {

    private val activityContext: ActivityContext = ActivityContext.lookupContext(context)

    private var clickOptsForRecentReverse: Runnable? = null
    private var longClickListener: OnLongClickListener? = null
    private var showPressAnim = true

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Logs the package and a call stack when an icon shown on the workspace is set to GONE.
        if (mDisplay == DISPLAY_WORKSPACE && visibility == View.GONE) {
            Logger.log(
                "NTBubbleTextView",
                "$targetPackageName setVisibility GONE, ${Logger.stackTrace(10)}"
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // On a finger down, notifies ClickTracker when the icon's target package is the tracked
        // one, or for any icon with a target component when DebugFlags.DEBUG is on. The event
        // always continues to super.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && clickOptsForRecentReverse == null) {
            (tag as? ItemInfo)?.let { info ->
                info.targetComponent?.let { component ->
                    if (
                        ClickTracker.tracker.trackedPackageName() == component.packageName ||
                        DebugFlags.DEBUG
                    ) {
                        component
                    } else {
                        null
                    }
                }?.let {
                    ClickTracker.tracker.onTrackedIconTouched()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun prepareForRecentAnimReverse(runnable: Runnable) {
        this.clickOptsForRecentReverse = runnable
    }

    fun clickForRecentAnimReverse(): Boolean {
        clickOptsForRecentReverse?.let {
            it.run()
            this.clickOptsForRecentReverse = null
            return true
        }

        return false
    }

    override fun resetRecentReverseOpts() {
        this.clickOptsForRecentReverse = null
    }

    override fun hasRecentReverse() = clickOptsForRecentReverse != null

    fun setIconSize(iconSize: Int) {
        mIconSize = iconSize
        // The notification dot scales with the icon relative to the profile's icon size. For
        // example, 96 / 120 gives 0.8.
        mDotParams.radiusScale =
            mIconSize * 1.0f / activityContext.deviceProfile.iconSizePx
    }

    override fun setIcon(d: FastBitmapDrawable?) {
        // The press-animation flag is applied to each drawable as it is set, so disablePressAnim
        // only affects icons set after it.
        d?.updatePressAnim(showPressAnim)
        super.setIcon(d)
    }

    fun resetIconNull() {
        setIcon(null as FastBitmapDrawable?)
    }

    override fun onLongClick(v: View): Boolean {
        // The stored listener runs first. The inherited long click is used only when that listener
        // is absent or returns false.
        return longClickListener?.onLongClick(v) == true
                || super.onLongClick(v)
    }

    /**
     * The listener is kept in a field instead of going to super, and is read from onLongClick.
     * Long click is enabled so that path can fire.
     */
    override fun setOnLongClickListener(onLongClickListener: OnLongClickListener?) {
        if (!isLongClickable) {
            isLongClickable = true
        }
        longClickListener = onLongClickListener
    }

    fun updateIconSizeAndPadding(info: ItemInfoWithIcon) {
        val dp = activityContext.deviceProfile as NTDeviceProfile
        // Multi-column items use the adjusted icon size and the padded cell width as drawable
        // padding. Other items use the plain profile values.
        mIconSize = if (ItemViewUtils.isMultiColumn(info)) {
            dp.getAdjustedIconSizePx()
        } else {
            dp.iconSizePx
        }


        compoundDrawablePadding = if (ItemViewUtils.isMultiColumn(info)) {
            dp.getPaddedCellWidthPx()
        } else {
            dp.iconDrawablePaddingPx
        }
    }

    var bigFolderIcon: BaseFolderIcon? = null

    fun resetAlpha() {
        alpha = 1f
        setTextAlpha(1f)
    }

    fun setDefaultLongPressTimeoutFactor() {
        setLongPressTimeoutFactor(0.625f)
    }

    fun disablePressAnim() {
        showPressAnim = false
    }
}
