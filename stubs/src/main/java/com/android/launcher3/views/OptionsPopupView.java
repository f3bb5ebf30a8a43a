// Stand-in for AOSP Launcher3 com.android.launcher3.views.OptionsPopupView: the home screen's options menu (customisation, home settings) and whether the device's wallpaper picker offers the style screen.
package com.android.launcher3.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.util.ActivityJumper;

import java.util.ArrayList;
import java.util.List;

public class OptionsPopupView {

    public static boolean styleWallpapersExists(Context context) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER).setComponent(new ComponentName(
                context.getString(R.string.wallpaper_picker_package),
                "com.android.customization.picker.CustomizationPickerActivity"));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * The options of a long press on the home screen's empty space, each starting its screen
     * through ActivityJumper with the workspace as the view it opens from.
     */
    public static PopupMenu showDefaultOptions(Launcher launcher, float x, float y) {
        View anchor = launcher.getWorkspace();
        PopupMenu popup = new PopupMenu(launcher, anchor, Gravity.NO_GRAVITY);
        List<View.OnLongClickListener> actions = new ArrayList<>();
        actions.add(ActivityJumper.INSTANCE::startCustomisationSettingsActivity);
        popup.getMenu().add(0, 0, 0, R.string.customisation_settings_title);
        actions.add(ActivityJumper.INSTANCE::startHomeSettingsActivity);
        popup.getMenu().add(0, 1, 1, R.string.home_settings_title);
        popup.setOnMenuItemClickListener(item -> actions.get(item.getItemId()).onLongClick(anchor));
        popup.show();
        return popup;
    }
}
