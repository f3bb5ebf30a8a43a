package utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Size;
import android.util.SizeF;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.Locale;
import java.util.Set;

import res.DrawableRes;
import theme.ThemeColorManager;

/**
 * Helpers shared by the clock, one-glance and weather widgets: sizes, locale rules, texts and
 * click intents.
 */
public final class ClockUtils {
    /** Languages whose digits the clock fonts do not draw: their clocks are rendered as text. */
    private static final Set<String> TEXT_VIEW_LANGUAGES = Set.of("ar", "fa", "ur", "hi", "mr", "ne", "bn", "my");
    /** Countries that measure temperature in Fahrenheit. */
    private static final Set<String> FAHRENHEIT_COUNTRIES = Set.of("US", "LR", "MM", "BS", "BZ", "KY", "PW");

    private ClockUtils() {
    }

    public static boolean shouldUseTextView(String language) {
        return TEXT_VIEW_LANGUAGES.contains(language);
    }

    /**
     * Whether the configure screen shows the clock texts written for the language.
     */
    public static boolean isSupportedLanguage(String language) {
        return shouldUseTextView(language);
    }

    /**
     * The widget font draws Latin script only.
     */
    public static boolean shouldUseCustomFont() {
        return shouldUseCustomFont(Locale.getDefault().getLanguage());
    }

    public static boolean shouldUseCustomFont(String language) {
        return "Latn".equals(ULocale.addLikelySubtags(new ULocale(language)).getScript());
    }

    public static boolean isMetric() {
        return !FAHRENHEIT_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    public static int toFahrenheit(int celsius) {
        return Math.round(celsius * 9f / 5f + 32f);
    }

    /**
     * Today's date in the locale's order of the given pattern's fields.
     */
    public static String formatDate(String pattern) {
        Locale locale = Locale.getDefault();
        return DateFormat.format(DateFormat.getBestDateTimePattern(locale, pattern), new Date()).toString();
    }

    public static SizeF createSize(float width, float height) {
        return new SizeF(width, height);
    }

    public static Size toPixelSize(Resources resources, SizeF sizeDp) {
        return new Size(dpToPx(resources, sizeDp.getWidth()), dpToPx(resources, sizeDp.getHeight()));
    }

    /**
     * The widget's pixel size from its options: in portrait the minimum width and the maximum
     * height, in landscape the maximum width and the minimum height.
     */
    public static Size getWidgetSize(Context context, Bundle options, boolean isPortrait) {
        Resources resources = context.getResources();
        int width = options.getInt(isPortrait ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH
                : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int height = options.getInt(isPortrait ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
                : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        return new Size(dpToPx(resources, width), dpToPx(resources, height));
    }

    /**
     * The widget background that matches the theme.
     */
    public static void applyBackground(Context context, RemoteViews remoteViews, int viewId) {
        boolean isDark = ThemeColorManager.getInstance(context).isDarkTheme();
        remoteViews.setInt(viewId, "setBackgroundResource", isDark ? DrawableRes.backgroundDark : DrawableRes.backgroundLight);
    }

    /**
     * A tap on the clock opens the alarms of the clock app.
     */
    public static void setClickIntent(Context context, RemoteViews remoteViews, int viewId) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * A tap on the date opens the calendar on today.
     */
    public static void applyBitmapLayout(Context context, RemoteViews remoteViews, int viewId) {
        Uri uri = ContentUris.appendId(CalendarContract.CONTENT_URI.buildUpon().appendPath("time"),
                System.currentTimeMillis()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * A tap on the weather opens its detail page; without one (no data yet) it opens the
     * location settings, since the weather needs the location.
     */
    public static PendingIntent createWeatherClickIntent(Context context, String locationKey, String mobileLink,
            String locationName, boolean isCurrentLocation, boolean fromOneGlance, int appWidgetId) {
        Intent intent;
        if (!TextUtils.isEmpty(mobileLink)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileLink));
        } else {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static int dpToPx(Resources resources, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
