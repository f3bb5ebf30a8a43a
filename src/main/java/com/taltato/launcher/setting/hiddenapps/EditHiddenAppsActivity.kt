package com.taltato.launcher.setting.hiddenapps

import androidx.fragment.app.Fragment
import com.taltato.launcher.privatespace.ui.BaseFragmentActivity

/**
 * The screen choosing which apps the drawer hides: EditHiddenAppsFragment under the toolbar.
 */
class EditHiddenAppsActivity : BaseFragmentActivity() {

    override fun createContentFragment(): Fragment = EditHiddenAppsFragment()
}
