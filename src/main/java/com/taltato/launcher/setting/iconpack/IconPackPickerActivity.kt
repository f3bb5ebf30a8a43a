package com.taltato.launcher.setting.iconpack

import androidx.fragment.app.Fragment
import com.taltato.launcher.setting.BaseHomePreviewActivity

/** The icon pack picker screen (action com.taltato.launcher.icon_pack_picker): hosts IconPackPickerFragment. */
class IconPackPickerActivity : BaseHomePreviewActivity() {
    override fun hasCustomTransition(): Boolean = true

    override fun createFragment(): Fragment = IconPackPickerFragment()
}
