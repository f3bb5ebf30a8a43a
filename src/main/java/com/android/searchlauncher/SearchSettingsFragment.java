/*
 * Hides the Smartspace preference. The minus-one toggle is enabled only while the Google search
 * app package is installed and enabled, and this is checked again on each resume.
 */
package com.android.searchlauncher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.preference.Preference;

import com.android.launcher3.settings.SettingsActivity;

/**
 * Preference fragment for adding extra settings
 */
public class SearchSettingsFragment extends SettingsActivity.LauncherSettingsFragment {

    private Preference minusOnePreference;

    /**
     * A missing package counts as disabled. Otherwise the result is the app's enabled flag.
     */
    public static boolean isGoogleAppEnabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    "com.google.android.googlequicksearchbox", 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean initPreference(Preference pref) {
        switch (pref.getKey()) {
            // Returns false for this key instead of passing it to the base class.
            case "pref_smartspace":
                // Do not show Smartspace settings
                return false;
            case "pref_enable_minus_one":
                // Kept so that onResume can check the state again.
                minusOnePreference = pref;
                updateMinusOneState();
                return true;
            default:
                return super.initPreference(pref);
        }
    }

    private void updateMinusOneState() {
        // Null until initPreference has seen the minus-one key.
        if (minusOnePreference != null) {
            minusOnePreference.setEnabled(isGoogleAppEnabled(getContext()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks again on resume, since the search app may have been enabled or disabled while the
        // screen was away.
        updateMinusOneState();
    }
}
