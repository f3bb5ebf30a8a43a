package com.taltato.launcher.setting.appgrid

import androidx.fragment.app.Fragment
import com.taltato.launcher.setting.BaseHomePreviewActivity

/** The app grid picker screen (action com.taltato.launcher.app_grid_picker): hosts AppGridPickerFragment. */
class AppGridPickerActivity : BaseHomePreviewActivity() {
    override fun hasCustomTransition(): Boolean = true

    override fun createFragment(): Fragment = AppGridPickerFragment()
}
