// Stand-in for the widget module's update service helper (a8.WidgetServiceHelper): the periodic
// weather updates of the widgets and the list of cities the weather widgets show.
package a8;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taltato.widgets.weather.bean.WeatherAppCityBean;
import com.taltato.widgets.weather.bean.WeatherSettingData;

import java.util.concurrent.TimeUnit;

public class WidgetServiceHelper {
    private static final String CITIES = "weather_widget_cities";
    private static final String KEY_WITH_CITIES = "with_cities";
    private static final long UPDATE_INTERVAL_MINUTES = 60;

    public static final Companion Companion = new Companion();

    /**
     * Updates of the one-glance widget: the current location's weather.
     */
    public static final class WidgetUpdateHelper {
        private static final String WORK = "one_glance_weather_update";

        private WidgetUpdateHelper() {
        }

        public static void startUpdates(Context context) {
            schedule(context, WORK, false);
        }

        public static void stopUpdates(Context context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK);
        }
    }

    /**
     * Updates of the weather widgets: the current location and every listed city.
     */
    public static final class Companion {
        private static final String WORK = "weather_widget_update";

        private Companion() {
        }

        public void startUpdates(Context context) {
            schedule(context, WORK, true);
        }

        public void addLocation(Context context, WeatherSettingData data) {
            cities(context).edit().putString(data.getLocationKey(), WeatherAppCityBean.Companion.toJson(data)).apply();
        }

        public void removeLocation(Context context, String locationKey) {
            cities(context).edit().remove(locationKey).apply();
        }

        public void clearLocations(Context context) {
            cities(context).edit().clear().apply();
            WorkManager.getInstance(context).cancelUniqueWork(WORK);
        }
    }

    public static class UpdateWork extends Worker {
        public UpdateWork(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            WeatherManager manager = WeatherManager.getInstance();
            manager.refreshCurrentLocation();
            if (getInputData().getBoolean(KEY_WITH_CITIES, false)) {
                for (String locationKey : cities(getApplicationContext()).getAll().keySet()) {
                    manager.refreshLocation(locationKey);
                }
            }
            return Result.success();
        }
    }

    private static void schedule(Context context, String name, boolean withCities) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateWork.class, UPDATE_INTERVAL_MINUTES, TimeUnit.MINUTES)
                .setInputData(new Data.Builder().putBoolean(KEY_WITH_CITIES, withCities).build())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    private static SharedPreferences cities(Context context) {
        return context.getSharedPreferences(CITIES, Context.MODE_PRIVATE);
    }
}
