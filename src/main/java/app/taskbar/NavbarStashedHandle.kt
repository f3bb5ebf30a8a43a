/*
 * Extensions on NavbarButtonsViewController color the stashed navigation handle according to how
 * dark the area behind it is. initStashedHandle installs an outline provider that recomputes the
 * handle bounds, and creates a RegionSamplingHelper whose darkness callback recolors the handle
 * and saves the result to prefs. Each setter stores its flag and then calls updateRegionSampling.
 * That function starts sampling only while the bar is stashed, luma sampling is on and neither
 * transition flag is set. It also requires a visible taskbar before enabling the helper. The saved
 * darkness lets setLumaSamplingEnabled restore a color before the next sample arrives.
 */
package app.taskbar

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import app.sampling.RegionSamplingHelper
import com.android.launcher3.taskbar.NavbarButtonsViewController
import com.android.launcher3.util.Executors

private const val SHARED_PREFS_STASHED_HANDLE_REGION_IS_DARK = "stashed_handle_region_is_dark"

fun NavbarButtonsViewController.initStashedHandle() {
    // Keep the stashed handle bounds centered in the nav buttons view at half its size.
    mNavButtonsView.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val w: Int = view.width
            val h: Int = view.height
            val cx = w / 2
            val cy = h / 2
            // Each outline request recomputes bounds at half the view's size around its center and
            // pushes them to the handle view. For a 200x40 view, the bounds are (50, 10, 150, 30).
            mNavButtonStashedHandleBounds.set(
                cx - mNavButtonsView.width / 4, cy - mNavButtonsView.height / 4,
                cx + mNavButtonsView.width / 4, cy + mNavButtonsView.height / 4
            )
            mStashedHandleView.updateSampledRegion(mNavButtonStashedHandleBounds)
        }
    }
    // The handle starts fully transparent.
    mStashedHandleView.alpha = 0f
    mRegionSamplingHelper = RegionSamplingHelper(mNavButtonsView,
        object : RegionSamplingHelper.SamplingListener {
            override fun getSampledRegion(sampledView: View): Rect {
                // Sampling reads the handle view's own region rather than
                // mNavButtonStashedHandleBounds directly.
                return mStashedHandleView.getSampledRegion()
            }

            override fun onRegionDarknessChanged(isRegionDark: Boolean) {
                mStashedHandleView.updateHandleColor(isRegionDark, true) {
                    applyButtonColors(it)
                }
                // Saving the darkness lets setLumaSamplingEnabled recolor the handle immediately,
                // without waiting for a new sample.
                mPrefs.edit().putBoolean(SHARED_PREFS_STASHED_HANDLE_REGION_IS_DARK, isRegionDark)
                    .apply()
            }
        }, Executors.MAIN_EXECUTOR, Executors.UI_HELPER_EXECUTOR
    )
    // The bar starts stashed only with three-button navigation, and this call also runs the first
    // sampling update.
    setStashed(mContext.isThreeButtonNav)
}

fun NavbarButtonsViewController.isStashedWithLuma(): Boolean {
    return mIsStashed && mIsLumaSamplingEnabled
}

fun NavbarButtonsViewController.canSampleRegion(): Boolean {
    return mIsStashed && mIsLumaSamplingEnabled && !mIsAppTransitionPending && !mIsAppTransitionPendingAndCancel
}

fun NavbarButtonsViewController.setStashed(isStashed: Boolean) {
    mIsStashed = isStashed
    updateRegionSampling()
}

fun NavbarButtonsViewController.setLumaSamplingEnabled(displayId: Int, isEnabled: Boolean) {
    // Only display 0 is handled; requests for other displays leave the flag unchanged.
    if (displayId != 0) {
        return
    }
    mIsLumaSamplingEnabled = isEnabled
    if (isStashedWithLuma()) {
        // Restore the handle color for the current background immediately
        val shouldUseDarkHandle =
            mPrefs.getBoolean(SHARED_PREFS_STASHED_HANDLE_REGION_IS_DARK, false)
        // With nothing saved, the value defaults to false (not dark). This call passes false where
        // the sampling callback passes true.
        mStashedHandleView
            .updateHandleColor(shouldUseDarkHandle, false) { applyButtonColors(it) }
    }
    updateRegionSampling()
}

fun NavbarButtonsViewController.updateSamplingEnabled() {
    // The hidden-taskbar check applies only here. A hidden taskbar therefore leaves the helper
    // started by updateRegionSampling but disabled.
    mRegionSamplingHelper.setEnabled(
        canSampleRegion() && !mTaskbarHidden
    )
}

fun NavbarButtonsViewController.setAppTransitionPending(isPending: Boolean) {
    mIsAppTransitionPending = isPending
    updateRegionSampling()
}

fun NavbarButtonsViewController.setAppTransitionPendingAndCancel(isPending: Boolean) {
    mIsAppTransitionPendingAndCancel = isPending
    // The handle view is told about pending-and-cancel before sampling is re-evaluated.
    mStashedHandleView.setAppTransitionPendAndCancel(isPending)
    updateRegionSampling()
}

fun NavbarButtonsViewController.updateRegionSampling() {
    updateSamplingEnabled()
    if (canSampleRegion()) {
        // The region is refreshed from the stored bounds before start, so sampling begins on the
        // current handle area.
        mStashedHandleView.updateSampledRegion(mNavButtonStashedHandleBounds)
        mRegionSamplingHelper.start(mStashedHandleView.getSampledRegion())
    } else {
        mRegionSamplingHelper.stop()
    }
}

fun NavbarButtonsViewController.setTaskbarFlags(flags: Long) {
    // Bit 2 of the flags marks the taskbar as hidden.
    this.mTaskbarHidden =
        (flags and 2L) != 0L
    // Only the enabled state changes here, so hiding the taskbar does not start or stop sampling.
    // For example, flags 6 gives hidden and flags 5 does not.
    updateSamplingEnabled()
}
