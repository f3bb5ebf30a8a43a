/*
 * Builds the screen-layout settings page from an XML preference resource and seeds each known
 * preference from the pending config held by the activity-scoped ScreenLayoutViewModel. Edits flow
 * back to that view model by three routes: grid column changes through a listener on
 * GridConfigPreference, workspace label clicks through onPreferenceTreeClick, and search-bar style
 * through a list dialog's callback. onCreatePreferences loads the label strings before anything
 * reads them; the dialog and its items depend on those labels.
 */
package com.taltato.launcher.setting.screenlayout

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.get
import com.android.launcher3.R
import com.taltato.ui.support.NtCustSwitchPreference
import app.layoutconfig.CustomListPrefCallback
import app.layoutconfig.GridOptions
import app.layout.SearchBarType

class ConfigPreferenceFragment : PreferenceFragmentCompat() {
    private val viewModel by activityViewModels<ScreenLayoutViewModel>(
        factoryProducer = { ScreenLayoutViewModel.getFactory() })

    /**
     * These start empty and are filled by loadLabels; the dialog's titles and items use them.
     */
    private var searchBarTitle: String = ""
    private var nothingBarLabel: String = ""
    private var googleBarLabel: String = ""
    private var noBarLabel: String = ""
    
    /**
     * Kept so the dialog callback can rewrite the summary later; it stays null if no top-level
     * preference has the search-bar key, and the ?. call at the update then does nothing.
     */
    private var searchBarPreference: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.layout_config_preferences, rootKey)
        loadLabels()
        updatePreferences()
    }

    private fun updatePreferences() {
        // Only direct children of the screen are visited, so these keys must sit at the top level
        // of the XML, not inside a category.
        with(preferenceScreen) {
            (0 until preferenceCount).forEach { index ->
                val pref = this[index]
                when(pref.key) {
                    PREF_SEARCH_BAR_TYPE -> {
                        // The initial summary comes from GridOptions' current type, while the
                        // dialog's checked state comes from pendingConfig.
                        pref.summary = resources.getString(GridOptions.getCurrentSearchBarType().resId)
                        searchBarPreference = pref
                    }
                    // If the preference with this key is not a GridConfigPreference, it is left
                    // unseeded and has no listener.
                    PREF_GRID_COLUMNS  -> if (pref is GridConfigPreference) {
                        pref.setColumnCount(viewModel.pendingConfig.gridColumn)
                        // Each column tap reports the new count, for example 5, which setGridSize
                        // writes into the view model.
                        pref.setOnColumnChangedListener { viewModel.setGridSize(it) }
                    }
                    PREF_DISPLAY_WORKSPACE_LABEL  -> if (pref is NtCustSwitchPreference) {
                        pref.isChecked = viewModel.pendingConfig.displayAppLabel
                    }
                }
            }
        }
    }

    private fun loadLabels() {
        val resources = resources
        searchBarTitle = resources.getString(R.string.home_cus_layout_serbar_title)
        nothingBarLabel = resources.getString(SearchBarType.NOTHING_BAR.resId)
        googleBarLabel = resources.getString(SearchBarType.GOOGLE_BAR.resId)
        noBarLabel = resources.getString(SearchBarType.NO_BAR.resId)
    }

    private fun isSearchBarSelected(searchBarType: SearchBarType): Boolean =
        viewModel.pendingConfig.displaySearchBarStyle == searchBarType

    /**
     * Returning true marks the click as handled; keys not matched here fall through to the default
     * handling.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            PREF_SEARCH_BAR_TYPE  -> showSearchBarSelectionDialog()
            PREF_DISPLAY_WORKSPACE_LABEL  -> viewModel.toggleWorkspaceLabel()
            else -> return super.onPreferenceTreeClick(preference)
        }
        return true
    }

    private fun showSearchBarSelectionDialog() {
        // There are three options in a fixed order, and each value is the enum constant's name as
        // a string. An item is checked when pendingConfig's style equals that constant, so at most
        // one is checked.
        val listPrefItems =
            listOf(
                CustomListPrefItem(
                    nothingBarLabel,
                    "NOTHING_BAR",
                    isSearchBarSelected(SearchBarType.NOTHING_BAR)
                ),
                CustomListPrefItem(
                    googleBarLabel,
                    "GOOGLE_BAR",
                    isSearchBarSelected(SearchBarType.GOOGLE_BAR)
                ),
                CustomListPrefItem(
                    noBarLabel,
                    "NO_BAR",
                    isSearchBarSelected(SearchBarType.NO_BAR)
                )
            )
        val dialog = NtListPreferenceDialog.newInstance(
            searchBarTitle,
            PREF_SEARCH_BAR_TYPE,
            listPrefItems
        )
        // The dialog was created with PREF_SEARCH_BAR_TYPE, so the key filter matches. The chosen
        // value string goes to the view model and its title becomes the summary.
        dialog.setValueChangedListener(object : CustomListPrefCallback {
            override fun onValueChanged(item: CustomListPrefItem, key: String) {
                when (key) {
                    PREF_SEARCH_BAR_TYPE  -> {
                        viewModel.setSearchBarStyle(item.value)
                        searchBarPreference?.summary = item.title
                    }
                }
            }
        })
        // The tag identifies the dialog within the parent fragment manager.
        dialog.show(parentFragmentManager, "select_bar_dialog")
    }

    companion object {
        /**
         * These keys must match the keys in layout_config_preferences.
         */
        private const val PREF_SEARCH_BAR_TYPE = "pref_display_searchbar_style"
        private const val PREF_GRID_COLUMNS = "pref_app_grid_column"
        private const val PREF_DISPLAY_WORKSPACE_LABEL = "pref_display_workspace_label"
    }
}
