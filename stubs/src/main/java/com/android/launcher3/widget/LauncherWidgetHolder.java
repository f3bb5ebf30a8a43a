// Stand-in for AOSP Launcher3 com.android.launcher3.widget.LauncherWidgetHolder: the launcher's app widget host (widget ids, their views as LauncherAppWidgetHostViews, listening for updates).
package com.android.launcher3.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.function.IntConsumer;

public class LauncherWidgetHolder {
    /** The launcher's app widget host id. */
    public static final int APPWIDGET_HOST_ID = 1024;

    protected final Context mContext;
    protected final AppWidgetHost mWidgetHost;
    private final IntConsumer mAppWidgetRemovedCallback;

    protected LauncherWidgetHolder(Context context, IntConsumer appWidgetRemovedCallback) {
        mContext = context;
        mAppWidgetRemovedCallback = appWidgetRemovedCallback;
        mWidgetHost = new AppWidgetHost(context, APPWIDGET_HOST_ID) {
            @Override
            public void onAppWidgetRemoved(int appWidgetId) {
                if (mAppWidgetRemovedCallback != null) {
                    mAppWidgetRemovedCallback.accept(appWidgetId);
                }
            }

            @Override
            protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
                    AppWidgetProviderInfo appWidget) {
                return new LauncherAppWidgetHostView(context);
            }
        };
    }

    public static LauncherWidgetHolder newInstance(Context context) {
        return new LauncherWidgetHolder(context, null);
    }

    public int allocateAppWidgetId() {
        return mWidgetHost.allocateAppWidgetId();
    }

    public void deleteAppWidgetId(int appWidgetId) {
        mWidgetHost.deleteAppWidgetId(appWidgetId);
    }

    public int[] getAppWidgetIds() {
        return mWidgetHost.getAppWidgetIds();
    }

    public AppWidgetHostView createView(int appWidgetId, AppWidgetProviderInfo appWidget) {
        return mWidgetHost.createView(mContext, appWidgetId, appWidget);
    }

    public void startListening() {
        mWidgetHost.startListening();
    }

    public void stopListening() {
        mWidgetHost.stopListening();
    }

    /** Starts the configuration activity of the widget, for a result with the request code. */
    public void startConfigActivity(Activity activity, int widgetId, int requestCode) {
        // Unlike Launcher3's holder, which catches ActivityNotFoundException and SecurityException
        // here and shows a toast, this stub lets them reach the caller.
        mWidgetHost.startAppWidgetConfigureActivityForResult(activity, widgetId, 0, requestCode, null);
    }

    /** Creates the launcher's widget holders (the Dagger graph hands one out). */
    public interface WidgetHolderFactory {
        LauncherWidgetHolder newInstance(Context context, IntConsumer appWidgetRemovedCallback);
    }
}
