package theme;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the widgets whether the dark theme is on and calls them back when it is switched.
 */
public final class ThemeColorManager implements ComponentCallbacks {
    private static ThemeColorManager sInstance;

    private final Context mContext;
    private final List<ColorChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mIsDarkTheme;

    public interface ColorChangeListener {
        void onColorsChanged(ThemeColorManager themeColorManager);
    }

    private ThemeColorManager(Context context) {
        mContext = context;
        mIsDarkTheme = isNight(context.getResources().getConfiguration());
        context.registerComponentCallbacks(this);
    }

    /**
     * One manager per application.
     */
    public static synchronized ThemeColorManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ThemeColorManager(appContext);
        }
        return sInstance;
    }

    public boolean isDarkTheme() {
        return mIsDarkTheme;
    }

    public void addColorChangeListener(ColorChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isDark = isNight(newConfig);
        if (isDark != mIsDarkTheme) {
            mIsDarkTheme = isDark;
            for (ColorChangeListener listener : mListeners) {
                listener.onColorsChanged(this);
            }
        }
    }

    @Override
    public void onLowMemory() {
    }

    private static boolean isNight(Configuration configuration) {
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
