/*
 * Draws the weather widget instances: each appWidgetId maps to cached setting data, and each
 * render combines that with WeatherManager data through the icon mapper into RemoteViews pushed to
 * AppWidgetManager. onCreate must run first, because it creates the mapper, the size-to-layout
 * table and both observers. Settings enter the cache lazily on the first onUpdate or through
 * updateSettingCache, and rendering is skipped until then. One observer redraws widgets whose
 * location data changed, the other follows a global Celsius/Fahrenheit setting. Fixed cities are
 * added to and removed from the WidgetServiceHelper location list as widgets appear and are
 * deleted, so each city stays listed while any widget still uses it.
 */
package com.taltato.widgets.weather;

import a8.WeatherManager;
import a8.WidgetServiceHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.SizeF;
import android.widget.RemoteViews;

import com.taltato.widget.collection.weather.WeatherWidgetProvider;
import com.taltato.widgets.base.WidgetBase;
import com.taltato.widgets.base.WidgetProvider;
import com.taltato.widgets.weather.bean.WeatherData;
import com.taltato.widgets.weather.bean.WeatherSettingData;
import com.taltato.widgets.weather.fetcher.api.ServerConfig;

import d8.WeatherIconMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.binder.Logger;

import res.LayoutRes;

import t7.VisibilityObserver;

import v7.WidgetLayout;

import utils.ClockUtils;

import z7.WeatherSettingStore;
import z7.WeatherUris;

public class WeatherWidget extends WidgetBase {
    private static final int DEFAULT_DEVICE_WIDTH_PX = 1080;
    private static final String TAG = "WeatherWidget";
    /**
     * Keyed by appWidgetId; a concurrent map because mWeatherDataObserver has no handler, so its
     * callbacks do not arrive on the main thread while other methods read and write the map.
     */
    private final Map<Integer, WeatherSettingData> mSettingDataCache = new ConcurrentHashMap<>();
    /**
     * The main-looper handler makes this onChange run on the main thread.
     */
    private final ContentObserver mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (Settings.Global.getUriFor("nothing_widget_one_glance_weather_temp_option").equals(uri)) {
                // A stored value of 1 means Celsius; getDefaultTempUnit supplies the value when
                // the setting is absent.
                mIsCelsiusUnit = Settings.Global.getInt(mContext.getContentResolver(), "nothing_widget_one_glance_weather_temp_option", getDefaultTempUnit()) == 1;
                updateWidget();
            }
        }
    };
    private boolean mCurrentPermissionStatus;
    private WeatherIconMapper mUiUpdater;
    private boolean mIsCelsiusUnit;
    /**
     * With a null handler, onChange is called directly on the thread delivering the change.
     */
    private final ContentObserver mWeatherDataObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.info(TAG, "Weather data changed and begin update widgets. Uri = " + uri);
            String locationKey;
            // A change on the current-location URI redraws only widgets that follow the device
            // location; any other URI carries the city's location key as its last path segment.
            if (WeatherUris.CURRENT_LOCATION_URI.equals(uri)) {
                mSettingDataCache.forEach(this::updateIfCurrentLocation);
            } else {
                // A null URI or one with no path segment updates nothing and is only logged.
                locationKey = uri != null ? uri.getLastPathSegment() : null;
                if (locationKey != null) {
                    mSettingDataCache.forEach((key, value) -> updateIfLocationMatches(locationKey, key, value));
                }
                Logger.debug(TAG, "Special location weather data changed, location key = " + locationKey);
            }
        }

        private void updateIfCurrentLocation(Integer appWidgetId, WeatherSettingData weatherSettingData) {
            if (weatherSettingData.isCurrentLocation()) {
                updateWeatherData(appWidgetId, mAppWidgetManager.getAppWidgetOptions(appWidgetId));
            }
        }

        private void updateIfLocationMatches(String locationKey, Integer appWidgetId, WeatherSettingData settingData) {
            // Current-location widgets are skipped here even if their stored key matches, since
            // they are handled by the current-location URI branch.
            if (!settingData.isCurrentLocation() && locationKey.equals(settingData.getLocationKey())) {
                updateWeatherData(appWidgetId, mAppWidgetManager.getAppWidgetOptions(appWidgetId));
            }
            Logger.debug(TAG, "Special location weather data changed, update widget id = " + appWidgetId);
        }
    };

    /**
     * Returns null when the widget has no cached settings, and updateWeatherData then leaves the
     * widget unchanged.
     */
    private RemoteViews buildRemoteViewAndScheduleAnimation(int appWidgetId, Bundle appWidgetOptions) {
        WeatherData weatherInfo = getWeatherData(appWidgetId);
        WeatherSettingData settingData = mSettingDataCache.get(appWidgetId);
        if (settingData == null) {
            Logger.error(TAG, "Unexpected case for setting data cache, onUpdate method should be called firstly.");
            return null;
        }
        // 0 = Celsius, 1 = Fahrenheit
        settingData.setUnitType(mIsCelsiusUnit ? 0 : 1);
        // Fixed-city widgets always get weather views; current-location widgets need coarse
        // location permission, otherwise they show the no-permission layout. isPermissionGranted
        // also refreshes mCurrentPermissionStatus as a side effect.
        return isPermissionGranted() || !settingData.isCurrentLocation() ?
                mUiUpdater.buildWeatherViews(settingData, weatherInfo, appWidgetId, appWidgetOptions, findBestFitLayout(appWidgetId, appWidgetOptions)) :
                mUiUpdater.buildNoPermissionViews(appWidgetId, appWidgetOptions, findBestFitLayout(appWidgetId, appWidgetOptions));
    }

    /**
     * Removes a fixed city from the app list only when no cached widget still uses its key, so it
     * must run after the deleted widget has left the cache, as onDeleted does, or that widget
     * would keep its own city listed.
     */
    private void deleteCityFromCityList(WeatherSettingData removedCity) {
        if (removedCity != null && !removedCity.isCurrentLocation()) {
            boolean isCityAvailable = false;
            for (Map.Entry<Integer, WeatherSettingData> entry : mSettingDataCache.entrySet()) {
                WeatherSettingData localData = entry.getValue();
                if (Objects.equals(localData.getLocationKey(), removedCity.getLocationKey())) {
                    isCityAvailable = true;
                    break;
                }
            }

            if (!isCityAvailable) {
                WidgetServiceHelper.Companion.removeLocation(mContext, removedCity.getLocationKey());
            } else {
                Logger.debug(TAG, "Still have the widget with the same city. Skip delete.");
            }
        }
    }

    private WeatherData getWeatherData(int appWidgetId) {
        WeatherSettingData settingData = mSettingDataCache.get(appWidgetId);
        if (settingData == null) {
            return null;
        }

        // Current-location widgets read data stored under the geo key instead of a city key.
        String locationKey = settingData.isCurrentLocation() ? WeatherData.getGeoKey() : settingData.getLocationKey();
        return WeatherManager.getInstance().getWeatherData(locationKey);
    }

    /**
     * On a cache miss, loads the stored settings, caches them and registers their city, so later
     * calls hit the cache.
     */
    private WeatherSettingData getWeatherSettingData(int appWidgetId) {
        WeatherSettingData settingData = mSettingDataCache.get(appWidgetId);
        if (settingData == null) {
            settingData = WeatherSettingStore.getInstance().loadSettingData(appWidgetId);
            mSettingDataCache.put(appWidgetId, settingData);
            insertCityToAppCityList(settingData);
        }
        return settingData;
    }

    private void initWidgetLayout() {
        // The 4x4 height scales the 1080 px width down by mWidgetScale, e.g. a scale of 2.0 gives
        // 540 px.
        int layoutHeight = (int) (DEFAULT_DEVICE_WIDTH_PX / mWidgetScale);
        Map<SizeF, WidgetLayout> layouts = new ArrayMap<>();
        // Above 560 dpi the 2x1 layout uses double the cell width and height.
        if (mContext.getResources().getDisplayMetrics().densityDpi > 560) {
            layouts.put(ClockUtils.createSize(100, 50),
                    new WidgetLayout(LayoutRes.weather_2x1, mWidgetCellWidth2X1 * 2, mWidgetCellHeight2X1 * 2, WidgetLayout.LayoutSize._2X1));
        } else {
            layouts.put(ClockUtils.createSize(100, 50),
                    new WidgetLayout(LayoutRes.weather_2x1, mWidgetCellWidth2X1, mWidgetCellHeight2X1, WidgetLayout.LayoutSize._2X1));
        }
        layouts.put(ClockUtils.createSize(120, 150),
                new WidgetLayout(LayoutRes.weather_4x4, DEFAULT_DEVICE_WIDTH_PX, layoutHeight, WidgetLayout.LayoutSize._4X4));
        setWidgetLayouts(layouts);
    }

    private void insertCityToAppCityList(WeatherSettingData addedCity) {
        if (addedCity != null && !addedCity.isCurrentLocation()) {
            WidgetServiceHelper.Companion.addLocation(mContext, addedCity);
        }
    }

    private boolean isPermissionGranted() {
        // The stored result lets onWidgetVisibleChanged detect a change from denied to granted.
        mCurrentPermissionStatus = mContext.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        return mCurrentPermissionStatus;
    }

    /**
     * A user trigger first asks WeatherManager for fresh data, then always redraws at once from
     * the data already held; the fetched data arrives later through mWeatherDataObserver.
     */
    private void onUpdate(int appWidgetId, Bundle appWidgetOptions, boolean isUserTrigger) {
        WeatherSettingData localWidgeSettingData = getWeatherSettingData(appWidgetId);
        if (isUserTrigger) {
            if (localWidgeSettingData.isCurrentLocation()) {
                // Without permission no request is made, and the render that follows shows the
                // no-permission layout.
                if (isPermissionGranted()) {
                    WeatherManager.getInstance().requestCurrentLocation();
                }
            } else {
                WeatherManager.getInstance().requestLocation(localWidgeSettingData.getLocationKey());
            }

        }

        updateWeatherData(appWidgetId, appWidgetOptions);
    }

    private void registerWeatherDataObserver(Context context) {
        // notifyForDescendants is true so changes on child URIs, such as per-location or
        // current-location data, also reach the observer.
        context.getContentResolver().registerContentObserver(WeatherUris.WEATHER_DATA_URI, true, mWeatherDataObserver);
    }

    private void registerWeatherTempUnitObserver(Context context) {
        // Reads the current unit before registering, so the first render already uses the stored
        // choice.
        mIsCelsiusUnit = Settings.Global.getInt(mContext.getContentResolver(), "nothing_widget_one_glance_weather_temp_option", getDefaultTempUnit()) == 1;
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("nothing_widget_one_glance_weather_temp_option"), true, mContentObserver);
    }

    private void updateWeatherData(int appWidgetId, Bundle appWidgetOptions) {
        RemoteViews currentRemoteViews = buildRemoteViewAndScheduleAnimation(appWidgetId, appWidgetOptions);
        if (currentRemoteViews != null) {
            mAppWidgetManager.updateAppWidget(appWidgetId, currentRemoteViews);
        }
    }

    @Override
    public void forceUpdateWidget(int appWidgetId) {
        Bundle widgetOptions = mAppWidgetManager.getAppWidgetOptions(appWidgetId);
        // Invalid widget options skip the update entirely, including the user-triggered fetch.
        if (isWidgetOptionValid(widgetOptions)) {
            onUpdate(appWidgetId, widgetOptions, true);
        }
    }

    @Override
    public Class<? extends WidgetProvider> getProviderClass() {
        return WeatherWidgetProvider.class;
    }

    @Override
    public List<String> getReceiverActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ConnectivityManager.CONNECTIVITY_ACTION);
        actions.add(Intent.ACTION_SCREEN_ON);
        return actions;
    }

    @Override
    protected boolean isTargetReceiveAction(String action) {
        return Intent.ACTION_SCREEN_ON.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action);
    }

    /**
     * Clears the cache and city list and unregisters the data observer; the temperature-unit
     * observer stays registered.
     */
    @Override
    protected void onAllWidgetRemoved() {
        mSettingDataCache.clear();
        mContext.getContentResolver().unregisterContentObserver(mWeatherDataObserver);
        WidgetServiceHelper.Companion.clearLocations(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration, int diff) {
        super.onConfigurationChanged(configuration, diff);
        // UI-mode changes skip both branches; a locale change refetches every widget's location so
        // the data follows the new locale, while font scale or density changes rebuild the
        // size-to-layout table. The UI context is updated in every case.
        if ((diff & ActivityInfo.CONFIG_UI_MODE) == 0) {
            if ((diff & ActivityInfo.CONFIG_LOCALE) != 0) {
                WeatherManager.getInstance().onConfigurationChanged();
                mSettingDataCache.forEach(((appWidgetId, settingData) -> {
                    if (settingData.isCurrentLocation()) {
                        WeatherManager.getInstance().refreshCurrentLocation();
                    } else {
                        WeatherManager.getInstance().refreshLocation(settingData.getLocationKey());
                    }

                }));
            } else if ((diff & ActivityInfo.CONFIG_FONT_SCALE) != 0 || (diff & ActivityInfo.CONFIG_DENSITY) != 0) {
                initWidgetLayout();
            }
        }

        mUiUpdater.updateUiContext(mUiContext);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        ServerConfig.initSslSocketFactory(context);
        mUiUpdater = new WeatherIconMapper(this);
        VisibilityObserver.getInstance().addListener(this::onWidgetVisibleChanged);
        initWidgetLayout();
        registerWeatherDataObserver(context);
        registerWeatherTempUnitObserver(context);
    }

    @Override
    public void onDeleted(int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Removing from the cache before deleteCityFromCityList keeps the deleted widget from
            // counting as a remaining user of its city.
            WeatherSettingData deletedData = mSettingDataCache.remove(appWidgetId);
            deleteCityFromCityList(deletedData);
        }
    }

    @Override
    public void onEnable(Context context) {
        super.onEnable(context);
        registerWeatherDataObserver(context);
        // Re-registers the data observer that onAllWidgetRemoved dropped, then starts the helper's
        // updates.
        WidgetServiceHelper.Companion.startUpdates(context);
    }

    @Override
    protected void onUpdate(int appWidgetId, Bundle appWidgetOptions) {
        if (isWidgetOptionValid(appWidgetOptions)) {
            onUpdate(appWidgetId, appWidgetOptions, false);
        }
    }

    public void onWidgetVisibleChanged(boolean isVisible) {
        // Redraws only when a previously denied permission is now granted and the widget is
        // visible, so repeated visibility changes cost no redraw.
        if (!mCurrentPermissionStatus && isVisible && isPermissionGranted()) {
            updateWidget();
        }
    }

    /**
     * Overwrites the cached settings for the widget and registers the new city; the entry it
     * replaces is not checked for removal from the city list here.
     */
    public void updateSettingCache(int appWidgetId, WeatherSettingData settingData) {
        mSettingDataCache.put(appWidgetId, settingData);
        insertCityToAppCityList(settingData);
    }
}
