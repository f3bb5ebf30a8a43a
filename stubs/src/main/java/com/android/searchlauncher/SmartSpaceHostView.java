// Stand-in for the AOSP search launcher's com.android.searchlauncher.SmartSpaceHostView: the At-a-Glance widget host; only its settings entry is used here.
package com.android.searchlauncher;

import android.content.Context;
import android.content.Intent;

public final class SmartSpaceHostView {

    private static final String GSA_PACKAGE = "com.google.android.googlequicksearchbox";
    private static final String SETTINGS_INTENT_ACTION =
            "com.google.android.apps.gsa.smartspace.SETTINGS";

    private SmartSpaceHostView() {}

    /** Whether the search app offers an At-a-Glance settings screen. */
    public static boolean hasSettings(Context context) {
        return context.getPackageManager().resolveActivity(createSettingsIntent(), 0) != null;
    }

    public static Intent createSettingsIntent() {
        return new Intent(SETTINGS_INTENT_ACTION)
                .setPackage(GSA_PACKAGE)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
