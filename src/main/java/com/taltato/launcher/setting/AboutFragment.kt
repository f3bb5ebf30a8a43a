/*
 * Shows the about settings screen, with preferences from the about_preferences XML, and sets the
 * activity's action bar title once the view exists.
 */
package com.taltato.launcher.setting

import android.os.Bundle
import android.view.View
import com.android.launcher3.settings.BaseSettingsFragment
import com.taltato.launcher.R

class AboutFragment: BaseSettingsFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.about_preferences, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.actionBar?.setTitle(getString(R.string.nothingsetting_about_title))
    }
}
