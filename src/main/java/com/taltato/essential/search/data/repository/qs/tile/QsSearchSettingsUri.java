/*
 * Resolves the secure-settings content URI for the qs_search_widget_settings key once, at class
 * load, and returns that same Uri object on every call.
 */
package com.taltato.essential.search.data.repository.qs.tile;

import android.net.Uri;
import android.provider.Settings;

public abstract class QsSearchSettingsUri {

    private static final Uri SETTINGS_URI;

    static {
        Uri uri = Settings.Secure.getUriFor("qs_search_widget_settings");
        SETTINGS_URI = uri;
    }

    public static final Uri getSettingsUri() {
        return SETTINGS_URI;
    }
}
