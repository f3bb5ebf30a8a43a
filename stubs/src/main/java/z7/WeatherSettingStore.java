// Stand-in for the widget module's settings store (z7.WeatherSettingStore): the per-widget weather settings.
package z7;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.taltato.widgets.weather.bean.WeatherSettingData;

public final class WeatherSettingStore {
    private static final String PREFS = "weather_widget_settings";
    private static final WeatherSettingStore INSTANCE = new WeatherSettingStore();

    public static WeatherSettingStore getInstance() {
        return INSTANCE;
    }

    /**
     * The settings of the widget, or the defaults (current location) when none are stored.
     */
    public WeatherSettingData loadSettingData(int appWidgetId) {
        WeatherSettingData data = WeatherSettingData.fromJson(loadSettingJson(appWidgetId));
        data.setId(appWidgetId);
        return data;
    }

    public String loadSettingJson(int appWidgetId) {
        return prefs().getString(String.valueOf(appWidgetId), null);
    }

    public void saveSettingJson(int appWidgetId, String json) {
        prefs().edit().putString(String.valueOf(appWidgetId), json).apply();
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
