/*
 * Configures the one-glance date widget's calendar and weather toggles, storing each as 1 or 0 in
 * global settings keys that default to on. The switches are not clickable themselves; taps on
 * their option rows decide their state. Turning calendar on without READ_CALENDAR either requests
 * the permission at runtime or shows a dialog leading to the app's system details screen. The
 * outcome of each path comes back through onRequestPermissionsResult (code 110) or
 * onActivityResult (code 120). The widget redraws on every stop.
 */
package com.taltato.widgets.oneglance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import base.BaseActivity;

import calendar.CalendarManager;

import com.taltato.widget.collection.clock.OneGlanceDateWidgetProvider;

import app.binder.Logger;

import common.TypefaceProvider;

import core.WidgetManager;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.Locale;
import java.util.Objects;

public class OnGlanceDateConfigureActivity extends BaseActivity {
    /**
     * Created lazily the first time it is needed and reused afterwards; onDestroy dismisses it if
     * showing.
     */
    private AlertDialog permissionDialog;
    private Switch calendarSwitch;
    private Switch weatherSwitch;
    /**
     * Taken from the "appWidgetId" extra, 0 if absent; used only to redraw the widget.
     */
    private int widgetId;

    private boolean hasCalendarPermission() {
        return checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dismissing the dialog and pressing its cancel button both leave the calendar switch off
     * without writing the setting.
     */
    private void onPermissionDialogCancel(DialogInterface dialog) {
        calendarSwitch.setChecked(false);
    }

    private void onPermissionDialogDeny(DialogInterface dialog, int which) {
        calendarSwitch.setChecked(false);
    }

    /**
     * Opens this app's system details page; request code 120 routes the return to
     * onActivityResult. If the screen cannot be started, the error is logged and the switch keeps
     * its state.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 120);
        } catch (Exception e) {
            Logger.error("NT-", "Start calendar event activity error.");
        }
    }

    /**
     * Request code 110 is matched in onRequestPermissionsResult; nothing is asked if permission is
     * already held.
     */
    private void requestCalendarPermission() {
        if (!hasCalendarPermission()) {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 110);
        }
    }

    private void refreshWidget() {
        final OneGlanceDateWidget provider = (OneGlanceDateWidget) WidgetManager.getInstance().getWidget(OneGlanceDateWidgetProvider.class);
        provider.updateWidget(widgetId);
    }

    private AlertDialog createPermissionDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(StringRes.calendar_permission_title)
                .setMessage(StringRes.calendar_permission_message)
                .setOnCancelListener(this::onPermissionDialogCancel)
                .setNegativeButton(android.R.string.cancel, this::onPermissionDialogDeny)
                .setPositiveButton(StringRes.go_to_settings, this::openAppSettings)
                .create();
    }

    private void onCalendarToggleClicked(View v) {
        // isOn is the state the tap asks for, the opposite of the current check.
        boolean isOn = !calendarSwitch.isChecked();
        if (hasCalendarPermission()) {
            Settings.Global.putInt(getContentResolver(), "nothing_widget_one_glance_calendar", isOn ? 1 : 0);
            calendarSwitch.setChecked(isOn);
            return;
        }
        // Without permission only turning on acts, and the switch stays off until a permission
        // result or the settings return sets it.
        if (isOn) {
            // The rationale flag is false for a permission never asked for as well as one denied
            // for good, so both cases show the settings dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR)) {
                requestCalendarPermission();
            } else {
                if (permissionDialog == null) {
                    permissionDialog = createPermissionDialog();
                    // Only the buttons or the back key can close it.
                    permissionDialog.setCanceledOnTouchOutside(false);
                }
                permissionDialog.show();
            }
        }
    }

    private void onWeatherToggleClicked(View v) {
        boolean isOn = !weatherSwitch.isChecked();
        // Weather needs no permission, so the setting and the switch change together.
        Settings.Global.putInt(getContentResolver(), "nothing_widget_one_glance_weather", isOn ? 1 : 0);
        weatherSwitch.setChecked(isOn);
    }

    @Override
    public void finish() {
        // Every call to finish(), including the one from a back press, returns RESULT_OK with an
        // empty intent.
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("NT-", "OneGlance Activity Result, result code = " + resultCode + ", request code = " + requestCode);
        // Returning from the app details settings screen
        if (120 == requestCode) {
            // The switch follows the real permission, but the setting is only written when
            // granted, so a still-denied return leaves the stored value as it was.
            boolean isGranted = hasCalendarPermission();
            if (isGranted) {
                Settings.Global.putInt(getContentResolver(), "nothing_widget_one_glance_calendar", 1);
            }
            calendarSwitch.setChecked(isGranted);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_one_glance_configure);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt("appWidgetId", 0);
        }

        weatherSwitch = findViewById(IdRes.weather_switch);
        View weatherOption = findViewById(IdRes.weather_option);
        View calendarOption = findViewById(IdRes.calendar_option);
        TextView one_style_tips = findViewById(IdRes.one_style_tips);
        one_style_tips.setTypeface(TypefaceProvider.INSTANCE.getTypeface(this, Locale.getDefault().getLanguage()));
        // Both keys read as 1 when never written, so both toggles start on.
        boolean isWeatherOn = Settings.Global.getInt(getContentResolver(), "nothing_widget_one_glance_weather", 1) == 1;
        weatherSwitch.setChecked(isWeatherOn);
        // Made unclickable so the switch cannot toggle on its own; the row listeners below set it.
        weatherSwitch.setClickable(false);
        calendarSwitch = findViewById(IdRes.calendar_switch);
        boolean isCalendarOn = Settings.Global.getInt(getContentResolver(), "nothing_widget_one_glance_calendar", 1) == 1;
        calendarSwitch.setChecked(isCalendarOn);
        calendarSwitch.setClickable(false);

        calendarOption.setOnClickListener(this::onCalendarToggleClicked);
        weatherOption.setOnClickListener(this::onWeatherToggleClicked);
        // The stored value may be on while permission is missing; the request is made up front,
        // and a denial writes 0.
        if (isCalendarOn) {
            requestCalendarPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110) {
            // Enabled only if exactly READ_CALENDAR came back granted (0 is PERMISSION_GRANTED);
            // an interrupted request with empty arrays gives 0.
            boolean isPreferenceOk = permissions.length == 1 && Objects.equals(permissions[0], Manifest.permission.READ_CALENDAR);
            boolean isGranted = grantResults.length == 1 && Objects.equals(grantResults[0], 0);
            int isEnabled = isPreferenceOk && isGranted ? 1 : 0;
            if (isEnabled == 1) {
                // Calendar data is reloaded now that it can be read.
                CalendarManager.getInstance().refresh();
            }
            Settings.Global.putInt(getContentResolver(), "nothing_widget_one_glance_calendar", isEnabled);
            calendarSwitch.setChecked(isGranted);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Redraws on each stop so setting changes reach the home screen widget.
        refreshWidget();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setBackClickListener(null);
    }
}
