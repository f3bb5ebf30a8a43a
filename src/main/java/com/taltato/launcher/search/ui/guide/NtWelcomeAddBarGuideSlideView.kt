/*
 * Guide sheet that turns on the home-screen search bar. Its continue button enables the bar,
 * stores NOTHING_BAR as the style, derives a grid name from the current column count and the cell
 * count that layout needs, applies it as a grid override and closes every open floating view; the
 * go-back button only closes this sheet. The companion show inflates the sheet, attaches it to the
 * launcher's drag layer and opens it.
 */
package com.taltato.launcher.search.ui.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.logging.FileLog
import com.taltato.cardwidget.pedometer.isRtl
import com.taltato.launcher.BaseApplication
import app.layout.SearchBarType
import app.layout2.DeviceProfileOverrides
import app.layoutconfig.GridNameParser
import app.layoutconfig.GridOptions
import app.layoutconfig.LayoutConfigData

class NtWelcomeAddBarGuideSlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NtBaseGuideSlideView(context, attrs, defStyleAttr) {
    private val TAG = "NtWelcomeAddBarGuideSlideView"
    override fun setContentView() {
        mContent = findViewById(R.id.container)
        val rearrangeLottieView = findViewById<LottieAnimationView>(R.id.nt_search_bar_rearrange_preview)
        // Dark themes get the dark animation, and in right-to-left layouts the preview is mirrored
        // with a negative horizontal scale.
        rearrangeLottieView?.run {
            if (Utilities.isDarkTheme(context)) {
                setAnimation(R.raw.search_guide_homescreen_rearrange_dark)
            } else {
                setAnimation(R.raw.search_guide_homescreen_rearrange_light)
            }
            if (context.isRtl()) {
                scaleX = -1f
            }
            playAnimation()
        }
        val continueButton = findViewById<TextView>(R.id.btn_continue)
        continueButton?.run {
            setOnClickListener {
                val app = BaseApplication.getNonNullApplication()
                // These settings are written before the cell count is computed, and the style
                // later passed to LayoutConfigData is the same NOTHING_BAR stored here.
                GridOptions.setSearchBarEnabled(true)
                val newSearchBarStyle = SearchBarType.NOTHING_BAR
                GridOptions.setDisplaySearchBarStyle(newSearchBarStyle)
                val invariantDeviceProfile = InvariantDeviceProfile.INSTANCE.get(app)
                // The count comes from the current column count and label setting together with
                // the new style, and the grid name pairs that count with the same column count.
                val newCellCount: Int = GridNameParser.getCellCount(
                    LayoutConfigData(
                        invariantDeviceProfile.numColumns,
                        invariantDeviceProfile.mIsWorkspaceLabelShow,
                        true,
                        newSearchBarStyle
                    )
                )
                val newGridName: String =
                    GridNameParser.toGridName(invariantDeviceProfile.numColumns, newCellCount)
                FileLog.d(TAG, "applyPickedGridOption: newGridName = $newGridName")
                DeviceProfileOverrides.applyGridOverride(invariantDeviceProfile, app, newGridName)
                // Closes all open floating views, not just this one, so a change-bar guide that
                // opened this sheet is dismissed as well.
                AbstractFloatingView.closeAllOpenViews(mActivityContext)
            }
        }
        val cancelButton = findViewById<TextView>(R.id.btn_go_back)
        cancelButton?.run {
            setOnClickListener {
                close(true)
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(launcher: Launcher, animate: Boolean): NtWelcomeAddBarGuideSlideView {
            val layoutInflater: LayoutInflater = launcher.getLayoutInflater()
            val location: ViewGroup = launcher.getDragLayer()
            // The drag layer is passed only for layout parameters; attachToContainer then adds the
            // view, and open must follow so mIsOpen is set and the sheet appears.
            val view = layoutInflater.inflate(
                R.layout.essential_search_add_bar_guide_full_sheet,
                location,
                false
            ) as NtWelcomeAddBarGuideSlideView
            view.attachToContainer()
            view.open(animate)
            return view
        }
    }

    override fun isOfType(type: Long) = 0x2000000L.and(type) != 0L
}
