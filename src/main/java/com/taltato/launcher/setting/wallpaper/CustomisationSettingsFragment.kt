/*
 * A customisation settings screen inflated from XML and stored in the launcher's shared
 * preferences file. The wallpaper-scrolling switch is instead backed by a custom data store that
 * reads and writes ScrollableWallpaperHelper. The icon pack row shows the current pack label, and
 * that label is recomputed on every resume. Taps on the wallpaper and icon pack rows open pickers,
 * and the wallpaper picker gets the offset read from the fragment arguments. The icon pack and
 * home screen layout rows are shown only on a provisioned device.
 */
package com.taltato.launcher.setting.wallpaper

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import com.android.launcher3.R
import com.taltato.launcher.setting.BaseSettingsFragment
import com.taltato.ui.support.NtCustSwitchPreference
import app.binder.Logger
import app.launcher.DependencyHolder
import app.layout2.getLabel
import app.util.isDeviceProvisioned
import launcher.extras.SearchActions
import wallpaper.ScrollableWallpaperHelper

class CustomisationSettingsFragment : BaseSettingsFragment() {
    private lateinit var iconPackNameInUse: String
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var wallpaperOffset = 0f

    private fun updateIconPackSummary() {
        val context = requireContext()
        // Recomputed on each call so the summary shows a pack chosen in the picker.
        iconPackNameInUse = DependencyHolder.getInstance().getIconPackEntity(context).getLabel(context)
        findPreference<Preference>("pref_icon_pack")?.let {
            it.summary = iconPackNameInUse
            it.isVisible = requireContext().isDeviceProvisioned()
        }
    }

    private fun refreshPreferences() {
        bindWallpaperScrollingPreference()
        updateHomeScreenLayoutVisibility()
        updateIconPackSummary()
    }

    private fun updateHomeScreenLayoutVisibility() {
        findPreference<Preference>("pref_home_screen_layout")?.isVisible = requireContext().isDeviceProvisioned()
    }

    private fun bindWallpaperScrollingPreference() {
        // Only the wallpaper-scrolling key is backed by the helper; reads of other keys return
        // their default and writes to them are dropped.
        val dataStore = object : PreferenceDataStore() {
            override fun getBoolean(key: String, defValue: Boolean): Boolean {
                Logger.e("CustomisationSettingsFragment", "getBoolean: key is $key")
                return if (key == "pref_enable_wallpaper_scrolling") {
                    ScrollableWallpaperHelper.isEnabled(requireContext())
                        .also { value ->
                            Logger.e("CustomisationSettingsFragment", "getBoolean: value is $value")
                        }
                } else {
                    defValue
                }
            }

            override fun putBoolean(key: String, value: Boolean) {
                Logger.e("CustomisationSettingsFragment", "putBoolean: key is $key, value is $value")
                if (key == "pref_enable_wallpaper_scrolling") {
                    ScrollableWallpaperHelper.setEnabled(requireContext(), value)
                }
            }
        }
        findPreference<NtCustSwitchPreference>("pref_enable_wallpaper_scrolling")?.apply {
            setPreferenceDataStore(dataStore)
            // The checked state is set straight from the helper after the store is attached, so
            // the switch shows the current setting.
            setChecked(ScrollableWallpaperHelper.isEnabled(requireContext()))
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The file name is set before inflation so the inflated preferences read and write that
        // file.
        preferenceManager.sharedPreferencesName = "com.android.launcher3.prefs"
        setPreferencesFromResource(R.xml.customisation_settings_preferences, rootKey)
        refreshPreferences()
        // Read after the preferences are built; if arguments are null the default 0f is kept.
        wallpaperOffset = arguments?.getFloat("com.android.launcher3.WALLPAPER_OFFSET")
            ?: wallpaperOffset
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "pref_wallpaper_and_style" -> {
                SearchActions.launchWallpaper(requireContext(), wallpaperOffset)
            }
            "pref_icon_pack" -> {
                SearchActions.openIconPackPicker(requireContext())
            }
        }
        // The superclass result is always returned, so these rows do not claim the click
        // themselves.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the label when the user comes back, for example from the icon pack picker.
        updateIconPackSummary()
    }

    companion object
}
