/*
 * A configuration screen for a digital clock app widget that offers two styles, each shown as a
 * live preview of the current time. The widget id comes from the launching intent. Picking a style
 * stores it in shared preferences keyed by that id and returns RESULT_OK carrying the id. A
 * TIME_TICK receiver, registered in onCreate and unregistered in onDestroy, refreshes both
 * previews each minute, and onPause asks the widget to redraw for the id.
 */
package com.taltato.widget.collection.clock;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shared.common.R;
import com.taltato.widgets.digital.DigitalClockWidget;

import core.WidgetManager;

import java.util.Calendar;

public class DigitalClockConfigureActivity extends AppCompatActivity implements  View.OnClickListener {

    /**
     * Stays 0 when the intent has no extras; 0 is the value of INVALID_APPWIDGET_ID, so that case
     * also finishes.
     */
    private int appWidgetId;

    private View style1View;
    private View style2View;

    /**
     * Rebuilds both previews from the clock on every tick.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClockPreview(style1View);
            updateClockPreview(style2View);
        }
    };

    /**
     * Looks up the shared widget instance by its provider class and casts it to
     * DigitalClockWidget.
     */
    private void updateWidget() {
        ((DigitalClockWidget) WidgetManager.getInstance().getWidget(DigitalClockWidgetProvider.class))
                .updateWidget(appWidgetId);
    }

    /**
     * commit() writes synchronously, so the style is stored before setResult and finish run. The
     * key is the widget id as a string, so each widget keeps its own style.
     */
    private void saveStyle(int widgetId, int style) {
        getSharedPreferences("digital_clock_widget_style", Context.MODE_PRIVATE)
                .edit()
                .putInt(String.valueOf(widgetId), style)
                .commit();
    }

    /**
     * Splits the 24-hour time into four one-digit views, padding to two characters. Example: 9:05
     * becomes "09" and "05", shown as 0, 9, 0, 5.
     */
    private void updateClockPreview(View preview) {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TextView hourNum1 = preview.findViewById(R.id.hour_num_1);
        TextView hourNum2 = preview.findViewById(R.id.hour_num_2);
        TextView minuteNum1 = preview.findViewById(R.id.minute_num_1);
        TextView minuteNum2 = preview.findViewById(R.id.minute_num_2);

        String hourStr = hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours);
        hourNum1.setText(hourStr.substring(0, 1));
        hourNum2.setText(hourStr.substring(1, 2));

        String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        minuteNum1.setText(minuteStr.substring(0, 1));
        minuteNum2.setText(minuteStr.substring(1, 2));
    }

    @Override
    public void onClick(View view) {
        // Stays 0 for any other view id, and then nothing is saved or returned.
        int style = 0;
        if (view.getId() == R.id.style1) {
            style = 1;
        } else if (view.getId() == R.id.style2) {
            style = 2;
        }
        if (style > 0) {
            saveStyle(appWidgetId, style);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        // Canceled is the default result, so backing out or finishing on a bad id tells the host
        // the widget was not configured.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.clock_settings_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // finish() does not return early, so the rest of onCreate still runs.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        style1View = findViewById(R.id.style1);
        style2View = findViewById(R.id.style2);
        style1View.setOnClickListener(this);
        style2View.setOnClickListener(this);

        updateClockPreview(style1View);
        updateClockPreview(style2View);

        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // TIME_TICK is delivered once a minute and only to receivers registered at runtime.
        registerReceiver(timeTickReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeTickReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also happens on the way out after a style is chosen, so the widget redraws with
        // the saved style.
        updateWidget();
    }
}
