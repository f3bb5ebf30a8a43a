/*
 * Renders a home-screen widget that shows either the next active calendar event or today's date
 * with current weather, drawing each layout offscreen and handing the result to RemoteViews as
 * bitmaps. Three global settings (calendar switch, weather switch, temperature unit) are read in
 * onCreate and kept current by content observers, and each observed change ends in updateWidget.
 * onUpdate uses the calendar layout whenever the calendar switch is on and an active next event
 * exists, and otherwise falls back to the date and weather layout. Screen-on, connectivity and
 * location-provider broadcasts request fresh weather after a short delay while weather is enabled,
 * and theme colour changes redraw the widget.
 */
package com.taltato.widgets.oneglance;

import a8.WeatherManager;
import a8.WidgetServiceHelper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.taltato.widget.collection.clock.OneGlanceDateWidgetProvider;
import com.taltato.widgets.base.WidgetBase;
import com.taltato.widgets.base.WidgetLifecycle;
import com.taltato.widgets.base.WidgetProvider;
import com.taltato.widgets.oneglance.calendar.CalendarScheduler;
import com.taltato.widgets.weather.bean.WeatherData;
import com.taltato.widgets.weather.bean.WeatherIcon;

import d8.WeatherIconMapper;

import java.util.ArrayList;
import java.util.List;

import app.binder.Logger;

import util.MainThreadTasks;

import res.ColorRes;
import res.DimenRes;
import res.FontRes;
import res.IdRes;
import res.LayoutRes;

import theme.ThemeColorManager;

import calendar.CalendarEvent;
import calendar.CalendarManager;

import x7.CalendarWidgetUpdater;

import utils.ClockUtils;
import utils.WidgetSizer;

import z7.WeatherUris;

public class OneGlanceDateWidget extends WidgetBase
        implements ThemeColorManager.ColorChangeListener, WidgetLifecycle {
    private static final String TAG = "OneGlanceDateWidget";

    /**
     * Line counts for the calendar layout: title, date/time and location, or only two when the
     * location line is hidden.
     */
    private static final int ONE_GLANCE_INFO_TWO_LINES = 2;

    private static final int ONE_GLANCE_INFO_THREE_LINES = 3;

    /**
     * The density and font-scale thresholds that shouldAutoResizeFontSize compares against; only
     * values strictly above them enable shrinking.
     */
    private static final int DEFAULT_DENSITY_DPI = 420;

    private static final float DEFAULT_FONT_SCALE = 1.0f;

    /**
     * Mirrors the calendar switch setting; a missing setting reads as 0, so the calendar stays off
     * by default.
     */
    private boolean mCalendarVisible;

    /**
     * Mirrors the weather switch setting; a missing setting reads as 1, so weather is on by
     * default.
     */
    private boolean mWeatherVisible;

    /**
     * True when the unit setting equals 1, in which case temperatures are shown as received;
     * otherwise they are converted to Fahrenheit before display.
     */
    private boolean mIsCelsiusUnit;

    /**
     * Registered for both the weather switch and the unit setting, and delivers on the main
     * looper; any other URI returns early so nothing is redrawn.
     */
    private final ContentObserver mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (Settings.Global.getUriFor("nothing_widget_one_glance_weather").equals(uri)) {
                updateWeatherSwitch();
            } else if (Settings.Global.getUriFor("nothing_widget_one_glance_weather_temp_option").equals(uri)) {
                // Falls back to getDefaultTempUnit when the unit setting has never been written.
                mIsCelsiusUnit = Settings.Global.getInt(mContext.getContentResolver(),
                        "nothing_widget_one_glance_weather_temp_option", getDefaultTempUnit()) == 1;
            } else {
                // This observer not focus on other changes
                return;
            }

            updateWidget();
        }
    };

    /**
     * Created without a Handler, so onChange runs on whatever thread delivers the notification
     * rather than the main thread.
     */
    private final ContentObserver mCalendarObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (Settings.Global.getUriFor("nothing_widget_one_glance_calendar").equals(uri)) {
                updateCalendarSwitch();
                updateWidget();
            }
        }
    };

    /**
     * Logs every notification but redraws only when the URI equals WeatherDataUri exactly;
     * notifications for other URIs under the observed tree are ignored.
     */
    private final ContentObserver mWeatherDataObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.logDebug(TAG,
                    "Weather data changed and begin update one glance widget. Uri = " + uri);
            if (WeatherUris.WeatherDataUri.equals(uri)) {
                updateWidget();
            }
        }
    };

    @Override
    protected void onUpdate(int appWidgetId, Bundle newOptions) {
        if (!isWidgetOptionValid(newOptions)) {
            return;
        }
        RemoteViews views;
        CalendarEvent nextEvent = CalendarManager.getInstance().getNextEvent();
        if (mCalendarVisible && nextEvent != null && nextEvent.isActive()) {
            views = initWidgetView(mContext,
                    mAppWidgetManager,
                    appWidgetId,
                    newOptions,
                    nextEvent);
            // The refresh is scheduled only when an event is actually displayed, so the weather
            // branch never schedules one.
            CalendarScheduler.getInstance().scheduleRefresh();
        } else {
            WeatherData weatherData = null;
            if (mWeatherVisible) {
                weatherData = WeatherManager.getInstance().getWeatherData(WeatherData.getGeoKey());

                // Missing weather data still produces a layout with a placeholder temperature; the
                // location refresh only asks for data to arrive later, through the weather data
                // observer.
                if (weatherData == null){
                    WeatherManager.getInstance().refreshLocation();
                }
            }

            views = initWidgetView(mContext,
                    mAppWidgetManager,
                    appWidgetId,
                    newOptions,
                    weatherData);
        }
        mAppWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public Class<? extends WidgetProvider> getProviderClass() {
        return OneGlanceDateWidgetProvider.class;
    }

    @Override
    public List<String> getReceiverActions() {
        List<String> actions = new ArrayList<>();
        actions.add(Intent.ACTION_DATE_CHANGED);
        // listen to location changed broadcast message
        actions.add(LocationManager.PROVIDERS_CHANGED_ACTION);
        // listen to screen on broadcast message
        actions.add(Intent.ACTION_SCREEN_ON);

        actions.add(ConnectivityManager.CONNECTIVITY_ACTION);
        return actions;
    }

    @Override
    protected boolean isTargetReceiveAction(String action) {
        // listen to date changed broadcast message
        return Intent.ACTION_DATE_CHANGED.equals(action) ||
                // listen to ConnectivityManager.CONNECTIVITY_ACTION Message
                ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
                // listen to location changed broadcast message
                LocationManager.PROVIDERS_CHANGED_ACTION.equals(action) ||
                // listen to screen on broadcast message
                Intent.ACTION_SCREEN_ON.equals(action);
    }

    @Override
    protected void onAllWidgetRemoved() {
        // Calendar tracking is switched off only once no widget ids remain, while updates are
        // stopped unconditionally afterwards.
        if (getWidgetIds().length <= 0){
            CalendarManager.getInstance().setCalendarVisible(false);
        }

        WidgetServiceHelper.WidgetUpdateHelper.stopUpdates(mContext);
    }

    @Override
    public void onColorsChanged(ThemeColorManager colorManager) {
        updateWidget();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig, int diff) {
        super.onConfigurationChanged(newConfig, diff);
        // Reacts only when the locale bit is set in diff; other configuration changes are handled
        // by the superclass alone.
        if ((diff & ActivityInfo.CONFIG_LOCALE) != 0) {
            WeatherManager.getInstance().refreshLocation();
            updateTempUnitOption();
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The calendar manager is initialised before updateCalendarSwitch, which passes the
        // visibility flag to that same manager.
        CalendarManager.getInstance().init();
        // The three switch fields are filled from settings before the observers are registered, so
        // the first onUpdate sees current values even if no change notification ever arrives.
        updateTempUnitOption();
        updateWeatherSwitch();
        updateCalendarSwitch();
        // Observers are registered with notifyForDescendants set to true; both weather-related
        // keys share mContentObserver, which tells them apart by URI.
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("nothing_widget_one_glance_weather"),
                true,
                mContentObserver);
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("nothing_widget_one_glance_weather_temp_option"),
                true,
                mContentObserver);

        context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("nothing_widget_one_glance_calendar"),
                true,
                mCalendarObserver);
        // Registering as a colour listener makes theme changes trigger onColorsChanged, which
        // redraws the widget.
        ThemeColorManager colorManager = ThemeColorManager.getInstance(context);
        colorManager.addColorChangeListener(this);
    }

    @Override
    public void onEnable(Context context) {
        WidgetLifecycle.super.onEnable(context);
        WidgetServiceHelper.WidgetUpdateHelper.startUpdates(context);
    }

    @Override
    public void onReceive(Intent intent) {
        super.onReceive(intent);

        String action = intent.getAction();
        if (shouldFetchWeatherData(action)) {
            // The weather request runs on the main thread 500 ms after the broadcast; the log line
            // below is written immediately, before the request runs.
            MainThreadTasks.postDelayed(() -> {
                WeatherManager.getInstance().requestWeatherUpdate();
            }, 500);

            Logger.logInfo(TAG, "Conditions changed and begin fetch weather data.");
        }
    }

    /**
     * Returns false whenever weather is hidden, whatever the action. Besides the registered
     * actions, it also accepts a locale change.
     */
    private boolean shouldFetchWeatherData(String action) {
        return mWeatherVisible &&
                (Intent.ACTION_SCREEN_ON.equals(action) ||
                        LocationManager.PROVIDERS_CHANGED_ACTION.equals(action) ||
                        ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
                        Intent.ACTION_LOCALE_CHANGED.equals(action));
    }
    /**
     * Builds the calendar layout for the given event, which must not be null because its title,
     * location and times are read directly. Returns null when the widget size has no positive
     * width or height.
     */
    private RemoteViews initWidgetView(Context context,
                                       AppWidgetManager appWidgetManager,
                                       int appWidgetId,
                                       Bundle newOptions,
                                       CalendarEvent nextEvent) {
        Resources resources = mContext.getResources();
        Pair<Integer, Integer> sizePair = getWidgetSize(mAppWidgetManager, resources, appWidgetId, newOptions, true);
        int contentWidth = sizePair.first;
        int contentHeight = sizePair.second;
        if (contentWidth <= 0 || contentHeight <= 0) {
            return null;
        }
        String packageName = context.getPackageName();
        RemoteViews views = new RemoteViews(packageName, LayoutRes.WIDGET_ROOT);
        LayoutInflater inflater = LayoutInflater.from(mUiContext);
        // Inflated without a parent, the layout is never attached to a window; it is measured,
        // laid out and drawn offscreen through WidgetSizer.
        View contentLayout = inflater.inflate(LayoutRes.CALENDAR_CONTENT, null, false);

        boolean isDarkTheme = ThemeColorManager.getInstance(mContext).isDarkTheme();
        int textColorId = isDarkTheme ? ColorRes.TEXT_DARK_THEME : ColorRes.TEXT_LIGHT_THEME;
        int textColor = mContext.getResources().getColor(textColorId, null);

        int textGap = mUiContext.getResources().getDimensionPixelSize(DimenRes.TEXT_GAP);

        TextView titleText = contentLayout.findViewById(IdRes.EVENT_TITLE);
        TextView timeText = contentLayout.findViewById(IdRes.EVENT_TIME);
        TextView subtitleText = contentLayout.findViewById(IdRes.EVENT_SUBTITLE);
        TextView dateText = contentLayout.findViewById(IdRes.EVENT_DATE);

        titleText.setTextColor(textColor);
        titleText.setText(nextEvent.getTitle());

        subtitleText.setTextColor(textColor);
        subtitleText.setText(nextEvent.getLocation());
        // An empty or null location hides the subtitle, and that later reduces the line count used
        // for the height estimate from three to two.
        if (TextUtils.isEmpty(nextEvent.getLocation())){
            subtitleText.setVisibility(View.GONE);
        }

        dateText.setTextColor(textColor);
        dateText.setText(CalendarManager.getInstance().getEventDate(nextEvent));
        // The formatted time is prefixed with a single space.
        String eventTime = String.format(" %s", CalendarManager.getInstance().getEventTime(nextEvent));
        timeText.setText(eventTime);
        timeText.setTextColor(textColor);

        // Shadows are added only in the light theme, each with radius 5 and a downward offset of 5
        // pixels.
        if (!isDarkTheme) {
            int shadowColor = resources.getColor(ColorRes.SHADOW, null);
            titleText.setShadowLayer(5, 0, 5, shadowColor);
            subtitleText.setShadowLayer(5, 0, 5, shadowColor);
            dateText.setShadowLayer(5, 0, 5, shadowColor);
            timeText.setShadowLayer(5, 0, 5, shadowColor);
        }

        if (ClockUtils.shouldUseCustomFont()) {
            Typeface typeface = resources.getFont(FontRes.CUSTOM_FONT);
            subtitleText.setTypeface(typeface);
            titleText.setTypeface(typeface);
            dateText.setTypeface(typeface);
            timeText.setTypeface(typeface);
        }

        // The first layout pass gives the text views measured heights, which the overflow check
        // below needs.
        WidgetSizer sizer = new WidgetSizer(contentLayout, contentWidth, contentHeight);
        sizer.layout();

        int childCount = ONE_GLANCE_INFO_THREE_LINES;
        if (subtitleText.getVisibility() == View.GONE){
            childCount = ONE_GLANCE_INFO_TWO_LINES;
        }
        // Estimates the content height from the title height alone, multiplied by the line count,
        // plus one text gap.
        int preContentHeight = titleText.getMeasuredHeight() * childCount + textGap;

        // Shrink the text when the content is taller than the container
        if (preContentHeight > contentHeight && shouldAutoResizeFontSize()) {
            // For example, with a container 300 px tall, a title 120 px tall, three lines and a 12
            // px gap, the estimate is 372 px, so every text size is scaled by 300 / 372, about
            // 0.81.
            float textRatio = contentHeight * 1.0f / (preContentHeight);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    titleText.getTextSize() * textRatio);

            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    timeText.getTextSize() * textRatio);

            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    subtitleText.getTextSize() * textRatio);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    dateText.getTextSize() * textRatio);

            // A second layout pass is needed so that the bitmap taken below reflects the reduced
            // text sizes.
            sizer.layout();
        }

        Logger.logInfo(TAG, "ABR13T-2198 Update calendar widget"
                + " preContent height = " + preContentHeight
                + ", container height = " + contentHeight);

        Bitmap drawBitmap = sizer.getBitmap();

        views.setImageViewBitmap(IdRes.WIDGET_IMAGE, drawBitmap);
        // The weather area is hidden in calendar mode, so only the event image remains visible.
        views.setViewVisibility(IdRes.WEATHER_CLICK_AREA, View.GONE);

        CalendarWidgetUpdater.applyEventBitmap(context, views, IdRes.WIDGET_IMAGE, nextEvent);

        return views;
    }

    /**
     * Builds the date and weather layout. A null data argument gives a placeholder when weather is
     * enabled, or a date-only view when it is disabled. Returns null for a non-positive widget
     * size.
     */
    private RemoteViews initWidgetView(Context context,
                                       AppWidgetManager appWidgetManager,
                                       int appWidgetId,
                                       Bundle newOptions,
                                       WeatherData data) {
        Resources resources = mContext.getResources();
        Pair<Integer, Integer> sizePair = getWidgetSize(mAppWidgetManager, resources, appWidgetId, newOptions, true);
        int contentWidth = sizePair.first;
        int contentHeight = sizePair.second;
        if (contentWidth <= 0 || contentHeight <= 0) {
            return null;
        }
        String packageName = context.getPackageName();
        RemoteViews views = new RemoteViews(packageName, LayoutRes.WIDGET_ROOT);
        LayoutInflater inflater = LayoutInflater.from(mUiContext);
        View contentLayout = inflater.inflate(LayoutRes.DATE_CONTENT, null, false);

        // The pattern gives an abbreviated weekday, the day of the month without padding, and an
        // abbreviated month.
        String todayStr = ClockUtils.formatDate("EEE, d MMM");
        boolean isDarkTheme = ThemeColorManager.getInstance(mContext).isDarkTheme();
        int textColorId = isDarkTheme ? ColorRes.TEXT_DARK_THEME : ColorRes.TEXT_LIGHT_THEME;
        int textColor = mContext.getResources().getColor(textColorId, null);

        int textGap = mUiContext.getResources().getDimensionPixelSize(DimenRes.TEXT_GAP);

        TextView dateText = contentLayout.findViewById(IdRes.DATE_TEXT);
        TextView tempText = contentLayout.findViewById(IdRes.TEMP_TEXT);
        ImageView iconView = contentLayout.findViewById(IdRes.WEATHER_ICON);

        View weatherView = contentLayout.findViewById(IdRes.WEATHER_DRAWING);
        // Drawing caches are enabled so that getDrawingCache can supply bitmaps for the date text
        // and the weather block after layout.
        weatherView.setDrawingCacheEnabled(true);
        dateText.setDrawingCacheEnabled(true);

        dateText.setTextColor(textColor);
        dateText.setText(todayStr);

        tempText.setTextColor(textColor);

        if (!isDarkTheme) {
            int shadowColor = resources.getColor(ColorRes.SHADOW, null);
            dateText.setShadowLayer(5, 0, 5, shadowColor);
            tempText.setShadowLayer(5, 0, 5, shadowColor);
        }

        if (data != null) {
            // With Celsius selected and a reading of 21, the text is "21° " followed by the
            // weather phrase; otherwise the reading is converted first.
            tempText.setText((mIsCelsiusUnit ? data.getTemp() : ClockUtils.toFahrenheit(data.getTemp()))
                    + "° " + data.getPhrase());

            WeatherIcon icon = WeatherIconMapper.getWeatherIcon(data.getIconType());
            // A weather icon type with no mapping leaves the resource id at 0. In the dark theme
            // the first icon resource is tinted with the text colour, while the light theme uses
            // the untinted label resource.
            int imageResId = 0;
            if (icon != null) {
                if (isDarkTheme) {
                    imageResId = icon.resIds[0];
                    iconView.setColorFilter(textColor);
                } else {
                    imageResId = icon.labelRes;
                }
            }
            iconView.setImageResource(imageResId);
            Logger.logInfo(TAG, "LocationType = " + data.getLocationType()
                    + ",LocationKey = " + data.getLocationKey()
                    + ", original location key = " + data.getOriginalLocationKey());
            // The click target opens weather for the reported original location key and mobile
            // link, tied to this widget id.
            PendingIntent clickIntent = ClockUtils.createWeatherClickIntent(mContext,
                    data.getOriginalLocationKey(),
                    data.getMobileLink(),
                    null,
                    false,
                    true,
                    appWidgetId);
            views.setOnClickPendingIntent(IdRes.WEATHER_CLICK_AREA, clickIntent);
        } else if (mWeatherVisible){
            tempText.setText("__°");
            iconView.setVisibility(View.GONE);

            PendingIntent clickIntent = ClockUtils.createWeatherClickIntent(mContext,
                    "",
                    null,
                    null,
                    false,
                    true,
                    appWidgetId);
            views.setOnClickPendingIntent(IdRes.WEATHER_CLICK_AREA, clickIntent);
        } else {
            // Weather is disabled, so both the temperature and the icon are removed, and the
            // weather area is hidden further down.
            tempText.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }

        if (ClockUtils.shouldUseCustomFont()) {
            Typeface typeface = resources.getFont(FontRes.CUSTOM_FONT);
            tempText.setTypeface(typeface);
            dateText.setTypeface(typeface);
        }

        WidgetSizer sizer = new WidgetSizer(contentLayout, contentWidth, contentHeight);
        sizer.layout();

        // The estimate always counts two lines, date and temperature, even when the temperature is
        // hidden.
        int preContentHeight = dateText.getMeasuredHeight() * 2 + textGap;

        // Shrink the text when the content is taller than the container
        if (preContentHeight > contentHeight && shouldAutoResizeFontSize()) {
            float textRatio = contentHeight * 1.0f / (preContentHeight);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    dateText.getTextSize() * textRatio);

            tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    tempText.getTextSize() * textRatio);

            sizer.layout();
        }

        Logger.logInfo(TAG, "ABR13T-2198 Update one glance widget"
                + " preContent height = " + preContentHeight
                + ", container height = " + contentHeight);

        // The main image comes from the date view's own drawing cache, not from the sizer's
        // bitmap, while the weather block is captured separately below.
        Bitmap drawBitmap = dateText.getDrawingCache();

        views.setImageViewBitmap(IdRes.WIDGET_IMAGE, drawBitmap);
        // The weather bitmap is shown whenever data exists or weather is enabled, which covers
        // both the real reading and the placeholder.
        if(data != null || mWeatherVisible) {
            Bitmap weatherDrawBitmap = weatherView.getDrawingCache();
            views.setImageViewBitmap(IdRes.WEATHER_CLICK_AREA, weatherDrawBitmap);
            views.setViewVisibility(IdRes.WEATHER_CLICK_AREA, View.VISIBLE);
        } else {
            views.setViewVisibility(IdRes.WEATHER_CLICK_AREA, View.GONE);
        }
        ClockUtils.applyBitmapLayout(context, views, IdRes.WIDGET_IMAGE);

        return views;
    }

    /**
     * Treats only the value 1 as on. The flag is passed to the calendar manager as well, so that
     * manager follows the same switch.
     */
    private void updateCalendarSwitch() {
        mCalendarVisible = Settings.Global.getInt(mContext.getContentResolver(),
                "nothing_widget_one_glance_calendar", 0) == 1;
        CalendarManager.getInstance().setCalendarVisible(mCalendarVisible);
    }

    /**
     * Uses a choose-status setting: 0 reads the stored unit and marks it as chosen (1); 2
     * overwrites the unit with the default each time; any other value just reads it. A missing
     * unit setting throws, which stores the default and sets the status to 2.
     */
    private void updateTempUnitOption() {
        ContentResolver contentResolver = mContext.getContentResolver();
        int chooseStatus = Settings.Global.getInt(contentResolver,
                "nothing_widget_one_glance_weather_temp_choose_status", 0);
        try {
            // The two-argument getInt throws SettingNotFoundException when the key is absent,
            // which sends control to the catch block.
            if (chooseStatus == 0) {
                mIsCelsiusUnit = Settings.Global.getInt(mContext.getContentResolver(),
                        "nothing_widget_one_glance_weather_temp_option") == 1;
                Settings.Global.putInt(mContext.getContentResolver(),
                        "nothing_widget_one_glance_weather_temp_choose_status", 1);
            } else if (2 == chooseStatus) {
                mIsCelsiusUnit = getDefaultTempUnit() == 1;
                Settings.Global.putInt(mContext.getContentResolver(),
                        "nothing_widget_one_glance_weather_temp_option",
                        getDefaultTempUnit());
            } else {
                mIsCelsiusUnit = Settings.Global.getInt(mContext.getContentResolver(),
                        "nothing_widget_one_glance_weather_temp_option") == 1;
            }
        } catch (Settings.SettingNotFoundException e) {
            // After this branch the status stays 2, so later calls keep resetting the unit to the
            // default until something else changes the status.
            mIsCelsiusUnit = getDefaultTempUnit() == 1;
            Settings.Global.putInt(mContext.getContentResolver(),
                    "nothing_widget_one_glance_weather_temp_option",
                    getDefaultTempUnit());
            Settings.Global.putInt(mContext.getContentResolver(),
                    "nothing_widget_one_glance_weather_temp_choose_status", 2);
        }
    }
    /**
     * Reads the weather switch, defaulting to on. Turning it on requests fresh weather and
     * registers the weather data observer, and turning it off unregisters that observer.
     */
    private void updateWeatherSwitch() {
        int switchValue = Settings.Global.getInt(mContext.getContentResolver(),
                "nothing_widget_one_glance_weather",
                1);
        mWeatherVisible = switchValue == 1;

        if (mWeatherVisible){
            WeatherManager.getInstance().requestWeatherUpdate();
            mContext.getContentResolver().registerContentObserver(WeatherUris.WEATHER_URI, true, mWeatherDataObserver);
        } else {
            mContext.getContentResolver().unregisterContentObserver(mWeatherDataObserver);
        }
    }

    /**
     * Shrinking is allowed only when the font scale is above 1.0 or the density is above 420 dpi;
     * for example, a 1.15 font scale at 420 dpi qualifies, but 1.0 at 420 dpi does not.
     */
    public boolean shouldAutoResizeFontSize(){
        Configuration config = mUiContext.getResources().getConfiguration();
        boolean bigFontSize = config.fontScale > DEFAULT_FONT_SCALE;
        boolean bigDisplaySize =  config.densityDpi > DEFAULT_DENSITY_DPI;
        return bigFontSize || bigDisplaySize;
    }
}
