// Stand-in for AOSP Launcher3 com.android.launcher3.views.OptionsPopupView: whether the device's wallpaper picker offers the style (wallpaper and style) screen.
package com.android.launcher3.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.R;

public class OptionsPopupView {

    public static boolean styleWallpapersExists(Context context) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER).setComponent(new ComponentName(
                context.getString(R.string.wallpaper_picker_package),
                "com.android.customization.picker.CustomizationPickerActivity"));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
