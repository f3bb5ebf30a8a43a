package com.android.searchlauncher;

import androidx.preference.Preference;

/**
 * Adds Smartspace settings to the search settings fragment
 */
public class QuickstepSettingsFragment extends SearchSettingsFragment {

    @Override
    protected boolean initPreference(Preference pref) {
        // The parent always hides pref_smartspace. Here it is shown, with its settings intent,
        // only when settings exist. Returning false hides it.
        switch (pref.getKey()) {
            case "pref_smartspace":
                // Show Smartspace settings only when they are available
                if (SmartSpaceHostView.hasSettings(getActivity())) {
                    pref.setIntent(SmartSpaceHostView.createSettingsIntent());
                    return true;
                } else {
                    return false;
                }
            default:
                return super.initPreference(pref);
        }
    }
}
