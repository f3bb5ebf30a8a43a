package com.taltato.widgets.base;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.Size;
import android.util.SizeF;
import android.view.ContextThemeWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import res.DimenRes;
import utils.ClockUtils;
import v7.WidgetLayout;

/**
 * One home-screen widget kind: it draws the RemoteViews of every placed instance of its
 * provider. WidgetManager keeps one per provider class and WidgetProvider hands it the system's
 * callbacks; the broadcasts named by getReceiverActions and configuration changes reach it
 * directly.
 */
public abstract class WidgetBase {
    /** The application context. */
    protected Context mContext;
    /** A themed context on the configuration of the last change, for inflating and measuring. */
    protected Context mUiContext;
    /** A themed context kept for the widget's lifetime; it follows the application's resources. */
    protected Context mKeepUiContext;
    protected AppWidgetManager mAppWidgetManager;
    /** Design size in pixels of a 2x1 widget, and its width over height. */
    protected int mWidgetCellWidth2X1;
    protected int mWidgetCellHeight2X1;
    protected float mWidgetScale2X1;
    /** Width over height of the design of the larger layouts. */
    protected float mWidgetScale;

    private Configuration mConfiguration;
    private Map<SizeF, WidgetLayout> mWidgetLayouts = new ArrayMap<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WidgetBase.this.onReceive(intent);
        }
    };

    private final ComponentCallbacks mComponentCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            int diff = mConfiguration.diff(newConfig);
            mConfiguration = new Configuration(newConfig);
            if (diff != 0) {
                WidgetBase.this.onConfigurationChanged(newConfig, diff);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    public abstract Class<? extends WidgetProvider> getProviderClass();

    /**
     * Draws the widget with the given id for the given AppWidgetManager options.
     */
    protected abstract void onUpdate(int appWidgetId, Bundle options);

    public void onCreate(Context context) {
        mContext = context.getApplicationContext();
        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        mConfiguration = new Configuration(mContext.getResources().getConfiguration());
        mKeepUiContext = new ContextThemeWrapper(mContext, android.R.style.Theme_DeviceDefault);
        mUiContext = createUiContext(mConfiguration);
        loadCellSizes();

        List<String> actions = getReceiverActions();
        if (!actions.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        mContext.registerComponentCallbacks(mComponentCallbacks);
    }

    /**
     * Called when the first instance of the widget is placed on the home screen.
     */
    public void onEnable(Context context) {
    }

    protected void onConfigurationChanged(Configuration newConfig, int diff) {
        mUiContext = createUiContext(newConfig);
        loadCellSizes();
    }

    /**
     * A broadcast of one of getReceiverActions arrived; the targeted ones redraw every widget.
     */
    public void onReceive(Intent intent) {
        if (isTargetReceiveAction(intent.getAction())) {
            updateWidget();
        }
    }

    public List<String> getReceiverActions() {
        return Collections.emptyList();
    }

    protected boolean isTargetReceiveAction(String action) {
        return false;
    }

    /**
     * The last instance of the widget was removed.
     */
    protected void onAllWidgetRemoved() {
    }

    public void onDeleted(int[] appWidgetIds) {
    }

    public int[] getWidgetIds() {
        return mAppWidgetManager.getAppWidgetIds(new ComponentName(mContext, getProviderClass()));
    }

    /**
     * Redraws every placed instance.
     */
    public void updateWidget() {
        for (int appWidgetId : getWidgetIds()) {
            updateWidget(appWidgetId);
        }
    }

    public void updateWidget(int appWidgetId) {
        onUpdate(appWidgetId, mAppWidgetManager.getAppWidgetOptions(appWidgetId));
    }

    /**
     * Redraws the widget after the user asked for it; widgets that fetch data override this.
     */
    public void forceUpdateWidget(int appWidgetId) {
        updateWidget(appWidgetId);
    }

    public Context getUiContext() {
        return mUiContext;
    }

    /**
     * Options carry either the list of sizes the host may show, or the portrait and landscape
     * bounds; without them the widget cannot be measured.
     */
    protected boolean isWidgetOptionValid(Bundle options) {
        if (options == null) {
            return false;
        }
        List<SizeF> sizes = options.getParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, SizeF.class);
        if (sizes != null && !sizes.isEmpty()) {
            return true;
        }
        return options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 0
                && options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) > 0
                && options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) > 0
                && options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) > 0;
    }

    /**
     * The temperature unit setting's default: 1 (Celsius) where the metric system is used,
     * 0 (Fahrenheit) elsewhere.
     */
    protected int getDefaultTempUnit() {
        return ClockUtils.isMetric() ? 1 : 0;
    }

    /**
     * The pixel size inside the widget's content padding, as (width, height).
     */
    protected Pair<Integer, Integer> getWidgetSize(AppWidgetManager appWidgetManager, Resources resources,
            int appWidgetId, Bundle options, boolean isPortrait) {
        Bundle widgetOptions = options != null ? options : appWidgetManager.getAppWidgetOptions(appWidgetId);
        Size size = ClockUtils.getWidgetSize(mContext, widgetOptions, isPortrait);
        int padding = resources.getDimensionPixelSize(DimenRes.widgetContentPadding);
        return new Pair<>(size.getWidth() - padding * 2, size.getHeight() - padding * 2);
    }

    /**
     * Layouts keyed by the smallest size in dp they need.
     */
    protected void setWidgetLayouts(Map<SizeF, WidgetLayout> layouts) {
        mWidgetLayouts = layouts;
    }

    /**
     * The largest layout whose size fits the portrait size of the widget; the smallest layout
     * when none fits.
     */
    protected WidgetLayout findBestFitLayout(int appWidgetId, Bundle options) {
        Size size = ClockUtils.getWidgetSize(mContext, options, true);
        float density = mContext.getResources().getDisplayMetrics().density;
        float widthDp = size.getWidth() / density;
        float heightDp = size.getHeight() / density;
        WidgetLayout best = null;
        float bestArea = -1;
        WidgetLayout smallest = null;
        float smallestArea = Float.MAX_VALUE;
        for (Map.Entry<SizeF, WidgetLayout> entry : mWidgetLayouts.entrySet()) {
            SizeF key = entry.getKey();
            float area = key.getWidth() * key.getHeight();
            if (key.getWidth() <= widthDp && key.getHeight() <= heightDp && area > bestArea) {
                best = entry.getValue();
                bestArea = area;
            }
            if (area < smallestArea) {
                smallest = entry.getValue();
                smallestArea = area;
            }
        }
        return best != null ? best : smallest;
    }

    private Context createUiContext(Configuration configuration) {
        return new ContextThemeWrapper(mContext.createConfigurationContext(configuration),
                android.R.style.Theme_DeviceDefault);
    }

    private void loadCellSizes() {
        Resources resources = mUiContext.getResources();
        mWidgetCellWidth2X1 = resources.getDimensionPixelSize(DimenRes.widgetCellWidth2X1);
        mWidgetCellHeight2X1 = resources.getDimensionPixelSize(DimenRes.widgetCellHeight2X1);
        mWidgetScale2X1 = (float) mWidgetCellWidth2X1 / mWidgetCellHeight2X1;
        mWidgetScale = resources.getDimension(DimenRes.widgetCellWidth) / resources.getDimension(DimenRes.widgetCellHeight);
    }
}
