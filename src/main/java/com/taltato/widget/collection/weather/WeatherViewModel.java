/*
 * Holds the state of the weather screens in LiveData: search results, the current location's name,
 * and the last searched location, which is kept in private shared preferences and read back in the
 * constructor. Widget settings go to and from WeatherSettingStore as JSON, and a save also
 * refreshes the running WeatherWidget's cache. Location lookups go to the weather server through
 * ServerConfig. The geo lookup runs on a single daemon thread, the text search on the caller's
 * thread, and both post their results.
 */
package com.taltato.widget.collection.weather;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.binder.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shared.common.widget.LocationSources;
import com.taltato.widget.collection.weather.model.RequestBodyBuilder;
import com.taltato.widget.collection.weather.model.WeatherWidgetData;
import com.taltato.widget.collection.weather.model.location.LocationID;
import com.taltato.widgets.weather.WeatherWidget;
import com.taltato.widgets.weather.bean.WeatherSettingData;
import com.taltato.widgets.weather.fetcher.api.ServerConfig;

import core.WidgetManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import z7.WeatherSettingStore;

/**
 * Data of the weather widget screens: the widget's settings, the location search on the weather
 * server, the current location's name and the last searched location.
 */
public class WeatherViewModel extends AndroidViewModel {
    private static final String TAG = "WeatherViewModel";
    private static final String PREFS = "weather_widget_search";
    private static final String KEY_SEARCH_LOCATION = "search_location";

    private final MutableLiveData<List<LocationID>> searchResults = new MutableLiveData<>();
    private final MutableLiveData<LocationID> geoLocation = new MutableLiveData<>();
    private final MutableLiveData<WeatherWidgetData> searchLocation = new MutableLiveData<>();
    /**
     * One daemon thread runs geo lookups one after another and does not keep the process alive;
     * onCleared shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WeatherGeoLocation");
        thread.setDaemon(true);
        return thread;
    });
    private final Gson gson = new Gson();

    public WeatherViewModel(Application application) {
        super(application);
        String json = prefs().getString(KEY_SEARCH_LOCATION, null);
        if (!TextUtils.isEmpty(json)) {
            // setValue must run on the main thread, so the model has to be created there.
            searchLocation.setValue(WeatherWidgetData.fromJson(json));
        }
    }

    /**
     * The stored settings of the widget.
     */
    public LiveData<WeatherWidgetData> getWidgetData(int widgetId) {
        WeatherWidgetData data = WeatherWidgetData.fromJson(WeatherSettingStore.getInstance().loadSettingJson(widgetId));
        // The id is set after parsing, so the data carries the id asked for whatever the stored
        // JSON holds.
        data.setWidgetId(widgetId);
        return new MutableLiveData<>(data);
    }

    /**
     * Stores the settings and hands them to the running weather widget.
     */
    public void saveWidgetData(WeatherWidgetData data) {
        String json = gson.toJson(data);
        WeatherSettingStore.getInstance().saveSettingJson(data.getWidgetId(), json);
        WeatherWidget widget = (WeatherWidget) WidgetManager.getInstance().getWidget(WeatherWidgetProvider.class);
        // The widget's cache is parsed from the same JSON that was stored, so both hold the same
        // settings; the cast needs WidgetManager to hold a WeatherWidget for
        // WeatherWidgetProvider.
        widget.updateSettingCache(data.getWidgetId(), WeatherSettingData.fromJson(json));
    }

    public LiveData<WeatherWidgetData> getSearchLocation() {
        return searchLocation;
    }

    public void setSearchLocation(WeatherWidgetData location) {
        // apply writes to disk in the background while the LiveData changes at once; setValue
        // again needs the main thread.
        prefs().edit().putString(KEY_SEARCH_LOCATION, gson.toJson(location)).apply();
        searchLocation.setValue(location);
    }

    public LiveData<LocationID> getGeoLocation() {
        return geoLocation;
    }

    /**
     * Looks up the location the device is at; nothing comes when the position is unknown or the
     * server cannot be reached.
     */
    public void loadGeoLocation() {
        Context context = getApplication();
        executor.execute(() -> {
            Location location = LocationSources.create(context).getLastLocation();
            // getLastLocation only gives a position already known to the device, so nothing is
            // posted until one exists.
            if (location == null) {
                Logger.info(TAG, "No known location yet.");
                return;
            }
            // Locale.ROOT keeps a dot as the decimal sign on any device locale; %f writes six
            // decimals, for example latitude 48.8584 and longitude 2.2945 give
            // "48.858400,2.294500".
            String query = String.format(Locale.ROOT, "%f,%f", location.getLatitude(), location.getLongitude());
            try {
                String body = ServerConfig.request(context, ServerConfig.PATH_GEO_POSITION,
                        new RequestBodyBuilder().setQuery(query).build());
                // postValue is used because this runs on the executor thread; Gson parse errors
                // are RuntimeExceptions and are caught below with network errors.
                geoLocation.postValue(gson.fromJson(body, LocationID.class));
            } catch (IOException | RuntimeException e) {
                Logger.error(TAG, "Geo position search error: " + e.getMessage());
            }
        });
    }

    public LiveData<List<LocationID>> getSearchResults() {
        return searchResults;
    }

    /**
     * Searches the locations whose name matches the query, on the calling thread; an empty query
     * or a failed request gives no results.
     */
    public void search(String query) {
        // The query must not be null; one of only spaces, such as "  ", posts an empty list
        // without any request.
        if (TextUtils.isEmpty(query.trim())) {
            searchResults.postValue(Collections.emptyList());
            return;
        }
        try {
            // The request blocks the calling thread, which may be any thread since results are
            // posted.
            String body = ServerConfig.request(getApplication(), ServerConfig.PATH_LOCATION_SEARCH,
                    new RequestBodyBuilder().setQuery(query.trim()).build());
            // The TypeToken keeps the list's element type for Gson; an empty body parses to null
            // and is posted as an empty list.
            List<LocationID> locations = gson.fromJson(body, new TypeToken<List<LocationID>>() {}.getType());
            searchResults.postValue(locations != null ? locations : Collections.emptyList());
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "Location search error: " + e.getMessage());
            // A failed search replaces earlier results with an empty list rather than leaving them
            // shown.
            searchResults.postValue(Collections.emptyList());
        }
    }

    @Override
    protected void onCleared() {
        // shutdown lets a running lookup finish but takes no new ones; a loadGeoLocation after
        // this throws RejectedExecutionException.
        executor.shutdown();
    }

    private SharedPreferences prefs() {
        return getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
