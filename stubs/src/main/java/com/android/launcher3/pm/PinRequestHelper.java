// Stand-in for AOSP Launcher3 com.android.launcher3.pm.PinRequestHelper: reads the pin request an app sent with a pin-widget or pin-shortcut intent.
package com.android.launcher3.pm;

import android.content.Intent;
import android.content.pm.LauncherApps;

public class PinRequestHelper {

    public static LauncherApps.PinItemRequest getPinItemRequest(Intent intent) {
        return intent.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST,
                LauncherApps.PinItemRequest.class);
    }
}
