/*
 * Builds the all-apps settings screen from a preferences XML backed by the launcher's shared prefs
 * file. It wires up a two-panel display-style switch, a dismissible pin tip and the search-related
 * entries. Preference setup runs once in onCreatePreferences. onCreateView then collects the view
 * model's flow of (style enabled, tips visible) pairs, caches them in two fields and reapplies
 * them to the preferences. The fragment also listens for device-profile changes on the launcher's
 * created context, so the style panel background follows the column count, and it unregisters in
 * onDestroyView.
 */
package com.taltato.launcher.setting.allapp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import com.android.launcher3.DeviceProfile
import com.android.launcher3.Launcher
import com.android.launcher3.R
import com.taltato.launcher.setting.BaseSettingsFragment
import com.taltato.launcher.setting.view.PanelSwitchPreference
import com.taltato.launcher.setting.view.PinTipsPreference
import viewmodel.AllAppSettingsViewModel
import kotlinx.coroutines.launch
import launcher.extras.SearchActions
import search.SearchSettingUtil
import app.search.drawer.SearchUIProxy
import java.lang.ref.WeakReference

class AllAppSettingsFragment : BaseSettingsFragment(), DeviceProfile.OnDeviceProfileChangeListener {
    companion object {
        const val DISPLAY_STYLE_PREF_KEY = "pref_all_app_display_style"

        /**
         * Runs when the style switch changes selection. The tip is toggled only while it hasn't
         * been dismissed, and choosing the first panel is passed on as the search-enabled setting.
         */
        private fun onDisplayStyleChanged(fragment: AllAppSettingsFragment, isFirstStyle: Boolean) {
            if (fragment.tipsVisible) {
                fragment.pinTipsPreference?.setTipsVisible(isFirstStyle)
            }
            fragment.viewModel.setSearchEnabled(fragment.requireContext(), isFirstStyle)
        }


        /**
         * Runs after the search UI proxy connects. If the context has been collected it does
         * nothing; otherwise the entry is visible only when engine settings were available and
         * search is enabled.
         */
        private fun updateSearchEnginePreference(
            contextRef: WeakReference<Context?>,
            searchEnginePreference: Preference,
            supported: Boolean
        ) {
            contextRef.get()?.let {
                searchEnginePreference.setVisible(supported && SearchSettingUtil.isSearchEnabled(it))
            }
        }

        private fun onSearchEngineClick(
            fragment: AllAppSettingsFragment,
            preference: Preference
        ): Boolean {
            // Any exception from opening the engine settings is printed and swallowed, and the
            // click is still reported as handled.
            try {
                SearchActions.openSearchEngineSettings(fragment.activity, fragment.view, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        private fun onSearchResultClick(
            fragment: AllAppSettingsFragment,
            preference: Preference
        ): Boolean {
            SearchActions.openSearchResultSettings(fragment.view)
            return true
        }

        /**
         * Marks tips hidden locally and records the dismissal through the view model. It then
         * detaches the listener so a later dismissal can't call back, and hides the tip.
         */
        private fun onPinTipDismissed(fragment: AllAppSettingsFragment, tip: String) {
            fragment.tipsVisible = false
            fragment.viewModel.dismissPinTips(fragment.requireContext())
            fragment.pinTipsPreference?.setDismissListener(null)
            fragment.pinTipsPreference?.setTipsVisible(false)
        }
    }

    private val viewModel: AllAppSettingsViewModel by viewModels()
    private var displayStylePreference: PanelSwitchPreference? = null
    private var pinTipsPreference: PinTipsPreference? = null
    /**
     * Cached from the view model's search-state flow; both stay true until the first emission
     * arrives.
     */
    private var styleEnabled = true
    private var tipsVisible = true
    private val pinTipsListener = Consumer { tip: String ->
        onPinTipDismissed(this, tip)
    }

    private fun initDisplayStylePreference() {
        displayStylePreference =
            findPreference<PanelSwitchPreference?>(DISPLAY_STYLE_PREF_KEY + "_key")?.apply {
                setSelectionListener {
                    onDisplayStyleChanged(this@AllAppSettingsFragment, it)
                }
            }
        // Sets the column style once at setup, and later changes arrive through
        // onDeviceProfileChanged. This step is skipped when the launcher has no created context.
        Launcher.ACTIVITY_TRACKER.createdContext?.deviceProfile?.let {
            updateColumnsStyle(it)
        }
    }


    private fun setupSearchPreferences() {
        findPreference<Preference?>("pref_edit_search_setting")?.apply {
            setVisible(true)
        }

        // Without the search app, the engine entry is hidden, and the result-settings entry keeps
        // its XML visibility with no click handler.
        if (!SearchActions.isSearchAppInstalled()) {
            findPreference<Preference?>("pref_edit_search_engine")?.apply {
                setVisible(false)
            }
        } else {
            findPreference<Preference?>("pref_edit_search_engine")?.apply {
                // Availability is computed now, but visibility is only applied once the proxy
                // connection callback fires.
                val supported = SearchActions.isSearchEngineSettingsAvailable(activity, view)
                val contextRef: WeakReference<Context?> = WeakReference<Context?>(context)
                val callback = Runnable {
                    updateSearchEnginePreference(contextRef, this, supported)
                }
                SearchUIProxy.SEARCH_UI_PROXY.get(context).runWhenConnected(callback)
                setOnPreferenceClickListener { p ->
                    onSearchEngineClick(
                        this@AllAppSettingsFragment,
                        p
                    )
                }
            }

            findPreference<Preference>("pref_search_result_settings")?.apply {
                // The result-settings entry shows only when the proxy reports support for the
                // feature switch.
                val supported =
                    SearchUIProxy.SEARCH_UI_PROXY.get(context).isSupported("FEATURE_SWITCH")
                setVisible(supported)
                setOnPreferenceClickListener { p ->
                    onSearchResultClick(
                        this@AllAppSettingsFragment,
                        p
                    )
                }
            }
        }
    }

    private fun setupPinTips() {
        pinTipsPreference =
            findPreference<PinTipsPreference?>("pref_pin_guide_tip_key")?.apply {
                setDismissListener(pinTipsListener)
            }
    }

    private fun updateColumnsStyle(profile: DeviceProfile) {
        // Exactly four columns selects the 4-column background; any other count, such as 5 or 6,
        // uses the 5-column one.
        val isFirstSelectable = profile.inv.numColumns == 4
        displayStylePreference?.setFirstPanelBackground(
            if (isFirstSelectable) R.drawable.default_drawer_bg_4_column else R.drawable.default_drawer_bg_5_column
        )
    }

    private fun refreshPreferences() {
        displayStylePreference?.setFirstPanelSelected(styleEnabled)
        // The tip shows only when both values are true; for example, a state of (true, false)
        // hides it.
        pinTipsPreference?.setTipsVisible(styleEnabled && tipsVisible)
    }

    private fun setupPreferences() {
        initDisplayStylePreference()
        setupPinTips()
        setupSearchPreferences()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The name must be set before the XML is inflated, so the preferences read and write this
        // shared prefs file.
        preferenceManager.sharedPreferencesName = "com.android.launcher3.prefs"
        setPreferencesFromResource(R.xml.all_app_settings_preferences, rootKey)
        setupPreferences()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The job is cancelled with the view lifecycle, while collection restarts each time the
        // fragment re-enters CREATED.
        viewLifecycleOwner.lifecycleScope.launch {
            // Bound to the fragment's own lifecycle, launched from the view lifecycle scope
            this@AllAppSettingsFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.observeSearchStates(requireContext()).collect {
                    styleEnabled = it.first
                    tipsVisible = it.second
                    refreshPreferences()
                }
            }
        }
        // Registered per view here and removed in onDestroyView, so repeated view creation does
        // not stack listeners.
        Launcher.ACTIVITY_TRACKER.createdContext?.addOnDeviceProfileChangeListener(
            this
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Launcher.ACTIVITY_TRACKER.createdContext
            ?.removeOnDeviceProfileChangeListener(this)
    }

    override fun onDeviceProfileChanged(dp: DeviceProfile) {
        // Only the panel background is refreshed here; the selected panel is left unchanged.
        updateColumnsStyle(dp)
    }
}
