/*
 * Opens the screen layout settings as a home preview screen with its own transition, whose content
 * is a new ScreenLayoutConfigFragment.
 */
package com.taltato.launcher.setting.screenlayout

import androidx.fragment.app.Fragment
import com.taltato.launcher.setting.BaseHomePreviewActivity

/** The screen layout screen (action com.taltato.launcher.screen_layout_config): hosts ScreenLayoutConfigFragment. */
class ScreenLayoutConfigActivity : BaseHomePreviewActivity() {
    override fun hasCustomTransition(): Boolean = true

    override fun createFragment(): Fragment = ScreenLayoutConfigFragment()
}
