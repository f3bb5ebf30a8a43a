/*
 * Guide sheet that offers to switch the home-screen search bar to the NOTHING_BAR style, with
 * title and subtitle format strings filled with the search app's name. If the bar is already
 * shown, the change button updates the style in place and closes; otherwise it opens the add-bar
 * guide on top of this sheet, which stays open until that guide closes all floating views.
 */
package com.taltato.launcher.search.ui.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.android.launcher3.Launcher
import com.android.launcher3.R
import app.layout.SearchBarType
import app.layoutconfig.GridOptions
import privaro.StringIds

open class NtWelcomeChangeBarGuideSlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NtBaseGuideSlideView(context, attrs, defStyleAttr) {
    override fun setContentView() {
        mContent = findViewById(R.id.container)

        val title = findViewById<TextView>(R.id.title)
        title?.run {
            text = context.getString(
                R.string.essential_search_welcome_title,
                context.getString(StringIds.search_app_name)
            )
        }

        val subtitle = findViewById<TextView>(R.id.subtitle)
        subtitle?.run {
            text = context.getString(
                R.string.essential_search_welcome_subtitle,
                context.getString(StringIds.search_app_name)
            )
        }

        setBtnClickListener()
    }

    private fun setBtnClickListener() {
        val changeButton = findViewById<TextView>(R.id.btn_continue)
        changeButton?.run {
            setOnClickListener {
                val deviceProfile = mActivityContext.deviceProfile
                //设置搜索样式
                if(deviceProfile.isSearchBarShown()) {
                    val inv = deviceProfile.inv
                    if(inv.mHSBarStyle != SearchBarType.NOTHING_BAR) {
                        inv.mHSBarStyle = SearchBarType.NOTHING_BAR
                        mActivityContext.hotseat.updateQsbWidget()
                    }
                    // Re-reads the style, which is NOTHING_BAR by this point, and saves it to the
                    // grid options whether or not it changed.
                    val barType: SearchBarType = deviceProfile.inv.mHSBarStyle
                    GridOptions.setDisplaySearchBarStyle(barType)
                    close(true)
                } else {
                    // This cast requires the activity context to be a Launcher.
                    NtWelcomeAddBarGuideSlideView.show(mActivityContext as Launcher, true)
                }
            }
        }
        val doNotChangeButton = findViewById<TextView>(R.id.btn_dismiss)
        doNotChangeButton?.run {
            setOnClickListener {
                close(true)
            }
        }

    }

    companion object {
        @JvmStatic
        fun show(launcher: Launcher, animate: Boolean): NtWelcomeChangeBarGuideSlideView {
            val layoutInflater: LayoutInflater = launcher.getLayoutInflater()
            val location: ViewGroup = launcher.getDragLayer()
            val view = layoutInflater.inflate(
                R.layout.essential_search_change_bar_guide_full_sheet,
                location,
                false
            ) as NtWelcomeChangeBarGuideSlideView
            view.attachToContainer()
            launcher.hideKeyboard()
            view.open(animate)
            return view
        }
    }

    /**
     * Uses a different type bit from the add-bar guide's, so type checks tell the two sheets
     * apart.
     */
    override fun isOfType(type: Long) = 0x1000000L.and(type) != 0L
}
