/*
 * A settings activity that hosts CustomisationSettingsFragment by class name. It passes its own
 * intent extras to the fragment and ignores the bundle and class name its overrides receive.
 */
package com.taltato.launcher.setting.wallpaper

import android.content.Intent
import android.os.Bundle
import com.taltato.launcher.setting.BaseSettingsActivity

class CustomisationSettingsActivity : BaseSettingsActivity() {

    override fun getName(): String = CustomisationSettingsFragment::class.java.canonicalName!!

    override fun getFragmentArguments(bundle: Bundle?): Bundle? {
        return intent.extras
    }

    override fun createIntent(fragmentClassName: String, bundle: Bundle?): Intent {
        return Intent(this, CustomisationSettingsActivity::class.java)
    }
}
