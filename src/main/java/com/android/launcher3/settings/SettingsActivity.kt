package com.android.launcher3.settings

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.Utilities
import com.android.launcher3.settings.viewmodel.HomeSettingsViewModel
import com.android.searchlauncher.QuickstepSettingsFragment
import com.taltato.launcher.R

/**
 * Home settings, the launcher's main settings list (ACTION_APPLICATION_PREFERENCES). Shows
 * QuickstepSettingsFragment, or the fragment named by EXTRA_FRAGMENT when FragmentSelector allows it.
 */
class SettingsActivity : BaseSettingsActivity() {

    private val homeSettingsViewModel: HomeSettingsViewModel by viewModels()

    /** The dock search bar switch changes the grid's rows; quick repeated clicks make one update. */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == KEY_DISPLAY_SEARCH_BAR) homeSettingsViewModel.arrangeDelayJob()
    }

    /** Leaving the settings carries out a pending grid update at once. */
    override fun onPause() {
        super.onPause()
        homeSettingsViewModel.boostDelayJob()
    }

    override val defaultFragmentName: String
        get() = QuickstepSettingsFragment::class.java.name

    override val extraFragmentName: String
        get() = intent.getStringExtra(EXTRA_FRAGMENT) ?: ""

    override fun parseIntent(savedInstanceState: Bundle?): Bundle? =
        intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)

    override fun getLaunchIntent(fragment: String?, args: Bundle?): Intent =
        Intent(this, SettingsActivity::class.java)
            .putExtra(EXTRA_FRAGMENT, fragment)
            .putExtra(EXTRA_FRAGMENT_ARGS, args)

    /** The main list: each entry kept by initPreference, the others removed. */
    open class LauncherSettingsFragment : BaseSettingsFragment() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            preferenceManager.sharedPreferencesName = LauncherPrefs.SHARED_PREFERENCES_KEY
            setPreferencesFromResource(R.xml.launcher_preferences, rootKey)
            filterPreferences(preferenceScreen)
        }

        private fun filterPreferences(group: PreferenceGroup) {
            for (i in group.preferenceCount - 1 downTo 0) {
                val pref = group.getPreference(i)
                if (!initPreference(pref)) {
                    group.removePreference(pref)
                } else if (pref is PreferenceGroup) {
                    filterPreferences(pref)
                }
            }
        }

        /** Returns whether the preference stays on the list. */
        protected open fun initPreference(pref: Preference): Boolean {
            return when (pref.key) {
                KEY_DEVELOPER_OPTIONS, KEY_ABOUT -> Utilities.IS_DEBUG_DEVICE
                else -> true
            }
        }
    }

    companion object {
        const val EXTRA_FRAGMENT = ":settings:fragment"
        const val EXTRA_FRAGMENT_ARGS = ":settings:fragment_args"
        private const val KEY_DEVELOPER_OPTIONS = "pref_developer_options"
        private const val KEY_ABOUT = "pref_about"
        private const val KEY_DISPLAY_SEARCH_BAR = "pref_display_searchbar"
    }
}
