/*
 * Builds its screen in code rather than from XML: one read-only entry for each stored preference,
 * titled by key with the value as summary. The action bar title is set once the view exists.
 */
package com.android.launcher3.settings

import android.os.Bundle
import androidx.preference.Preference
import com.android.launcher3.LauncherPrefs
import com.taltato.launcher.R

/** Debug devices only: lists what the launcher has stored in its preferences. */
class DeveloperOptionsFragment : BaseSettingsFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        // toSortedMap orders the entries by key, so the list is alphabetical, and a null value
        // shows as the text null.
        LauncherPrefs.getPrefs(context).all.toSortedMap().forEach { (key, value) ->
            screen.addPreference(Preference(context).apply {
                this.key = key
                title = key
                summary = value.toString()
                // isPersistent false keeps these rows from writing anything back to the
                // preferences.
                isPersistent = false
                isIconSpaceReserved = false
            })
        }
        preferenceScreen = screen
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the activity has no action bar, the chain yields null and the title stays unset.
        activity?.actionBar?.setTitle(R.string.developer_options_title)
    }
}
