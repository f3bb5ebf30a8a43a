package core;

import android.app.ActivityThread;
import android.content.Context;

import com.taltato.widget.collection.clock.AnalogClockDateWeekWidgetProvider;
import com.taltato.widget.collection.clock.DigitalClockWidgetProvider;
import com.taltato.widget.collection.clock.OneGlanceDateWidgetProvider;
import com.taltato.widget.collection.weather.WeatherWidgetProvider;
import com.taltato.widgets.analog.AnalogClockDateWeekWidget;
import com.taltato.widgets.base.WidgetBase;
import com.taltato.widgets.base.WidgetProvider;
import com.taltato.widgets.digital.DigitalClockWidget;
import com.taltato.widgets.oneglance.OneGlanceDateWidget;
import com.taltato.widgets.weather.WeatherWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Keeps one widget object per home-screen widget provider, created and started on first use, so
 * that the providers and the configure screens reach the same one.
 */
public final class WidgetManager {
    private static final WidgetManager INSTANCE = new WidgetManager();

    private static final Map<Class<? extends WidgetProvider>, Supplier<WidgetBase>> WIDGETS = Map.of(
            AnalogClockDateWeekWidgetProvider.class, AnalogClockDateWeekWidget::new,
            DigitalClockWidgetProvider.class, DigitalClockWidget::new,
            OneGlanceDateWidgetProvider.class, OneGlanceDateWidget::new,
            WeatherWidgetProvider.class, WeatherWidget::new);

    private final Map<Class<? extends WidgetProvider>, WidgetBase> mWidgets = new HashMap<>();
    private Context mContext;

    private WidgetManager() {
    }

    public static WidgetManager getInstance() {
        return INSTANCE;
    }

    /**
     * The widget of the given provider, or null for a provider that has none.
     */
    public synchronized WidgetBase getWidget(Class<? extends WidgetProvider> providerClass) {
        // The widgets belong to the application they were started in; a new one starts them again.
        Context context = getContext();
        if (context != mContext) {
            mWidgets.clear();
            mContext = context;
        }
        WidgetBase widget = mWidgets.get(providerClass);
        if (widget == null) {
            Supplier<WidgetBase> factory = WIDGETS.get(providerClass);
            if (factory == null) {
                return null;
            }
            widget = factory.get();
            mWidgets.put(providerClass, widget);
            widget.onCreate(context);
        }
        return widget;
    }

    /**
     * The application context of the running process.
     */
    public Context getContext() {
        return ActivityThread.currentApplication();
    }
}
