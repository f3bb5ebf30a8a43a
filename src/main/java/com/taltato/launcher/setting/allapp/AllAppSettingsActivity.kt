/*
 * Hosts the all-apps settings fragment and passes the launching intent's extras through as its
 * arguments.
 */
package com.taltato.launcher.setting.allapp

import android.content.Intent
import android.os.Bundle
import com.taltato.launcher.setting.BaseSettingsActivity

class AllAppSettingsActivity : BaseSettingsActivity() {
    override fun getName(): String = AllAppSettingsFragment::class.java.canonicalName!!

    override fun getFragmentArguments(bundle: Bundle?): Bundle? {
        return intent.extras
    }

    override fun createIntent(fragmentClassName: String, bundle: Bundle?): Intent {
        // Both parameters are ignored, so the returned intent always reopens this activity with no
        // extras.
        return Intent(this, AllAppSettingsActivity::class.java)
    }
}
