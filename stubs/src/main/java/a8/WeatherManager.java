// Stand-in for the widget module's weather source (a8.WeatherManager): serves the weather cached in
// WeatherDataProvider and fetches fresh weather from the server that ServerConfig names.
package a8;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.shared.common.widget.LocationSources;
import com.taltato.widget.collection.weather.model.RequestBodyBuilder;
import com.taltato.widget.collection.weather.model.WeatherDaoImpl;
import com.taltato.widget.collection.weather.model.location.LocationID;
import com.taltato.widget.collection.weather.provider.WeatherProviderUris;
import com.taltato.widgets.weather.bean.RemoteWeatherInfo;
import com.taltato.widgets.weather.bean.WeatherData;
import com.taltato.widgets.weather.fetcher.api.ServerConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class WeatherManager {
    private static final String TAG = "WeatherManager";
    /** Cached weather older than this is fetched again when asked for. */
    private static final long STALE_MS = TimeUnit.MINUTES.toMillis(30);

    private static WeatherManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WeatherFetch");
        thread.setDaemon(true);
        return thread;
    });
    private final Gson mGson = new Gson();

    private WeatherManager(Context context) {
        mContext = context;
    }

    public static synchronized WeatherManager getInstance() {
        Context context = ActivityThread.currentApplication();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new WeatherManager(context);
        }
        return sInstance;
    }

    /**
     * The cached weather of the location key (WeatherData.getGeoKey() for the current location),
     * or null when none is stored.
     */
    public WeatherData getWeatherData(String locationKey) {
        Uri uri = WeatherData.getGeoKey().equals(locationKey)
                ? WeatherProviderUris.buildDefaultUri() : WeatherProviderUris.buildUri(locationKey);
        try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                WeatherData data = WeatherData.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("data")));
                data.setLastUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("update_time")));
                return data;
            }
        }
        return null;
    }

    /** Fetches the current location's weather when the cached one is stale. */
    public void requestWeatherUpdate() {
        requestCurrentLocation();
    }

    public void requestCurrentLocation() {
        if (isStale(WeatherData.getGeoKey())) {
            refreshCurrentLocation();
        }
    }

    /** Looks the current location up again and fetches its weather. */
    public void refreshLocation() {
        refreshCurrentLocation();
    }

    public void refreshCurrentLocation() {
        mExecutor.execute(() -> {
            Location location = LocationSources.create(mContext).getLastLocation();
            if (location == null) {
                Log.i(TAG, "No known location, the current location weather is not fetched.");
                return;
            }
            try {
                String query = String.format(Locale.ROOT, "%f,%f", location.getLatitude(), location.getLongitude());
                LocationID locationId = mGson.fromJson(ServerConfig.request(mContext, ServerConfig.PATH_GEO_POSITION,
                        new RequestBodyBuilder().setQuery(query).build()), LocationID.class);
                WeatherData data = fetch(WeatherData.getGeoKey(), locationId.getKey());
                if (data != null) {
                    data.setLocationType(0);
                    store(WeatherProviderUris.buildDefaultUri(), data);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Current location weather error: " + e.getMessage());
            }
        });
    }

    /** Fetches the weather of a chosen city when the cached one is stale. */
    public void requestLocation(String locationKey) {
        if (isStale(locationKey)) {
            refreshLocation(locationKey);
        }
    }

    public void refreshLocation(String locationKey) {
        mExecutor.execute(() -> {
            try {
                WeatherData data = fetch(locationKey, locationKey);
                if (data != null) {
                    data.setLocationType(1);
                    store(WeatherProviderUris.buildUri(locationKey), data);
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Weather error for " + locationKey + ": " + e.getMessage());
            }
        });
    }

    /**
     * The language changed: every cached weather is marked stale so that it is fetched again in
     * the new language.
     */
    public void onConfigurationChanged() {
        new WeatherDaoImpl(mContext).expireAll();
    }

    private boolean isStale(String locationKey) {
        WeatherData data = getWeatherData(locationKey);
        return data == null || System.currentTimeMillis() - data.getLastUpdateTime() > STALE_MS;
    }

    private WeatherData fetch(String locationKey, String serverKey) throws IOException {
        String body = ServerConfig.request(mContext, ServerConfig.PATH_WEATHER + Uri.encode(serverKey),
                new RequestBodyBuilder().build());
        WeatherData data = WeatherData.fromRemoteInfo(locationKey, mGson.fromJson(body, RemoteWeatherInfo.class));
        if (data != null) {
            data.setOriginalLocationKey(serverKey);
        }
        return data;
    }

    /**
     * Writes on the main thread, where the provider's change notification redraws the widgets.
     */
    private void store(Uri uri, WeatherData data) {
        long now = System.currentTimeMillis();
        data.setLastUpdateTime(now);
        ContentValues values = new ContentValues();
        values.put("location_key", data.getLocationKey());
        values.put("data", data.toJson());
        values.put("type", data.getLocationType());
        values.put("update_time", now);
        mMainHandler.post(() -> mContext.getContentResolver().insert(uri, values));
    }
}
