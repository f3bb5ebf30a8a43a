// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherPrefs: the launcher's shared preferences.
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;

public class LauncherPrefs {

    public static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /** The debug screen's own preferences file. */
    public static SharedPreferences getDebugPrefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(SHARED_PREFERENCES_KEY + ".debug", Context.MODE_PRIVATE);
    }

    /** A typed preference: its key and the value read while it is unset. */
    public static class ConstantItem<T> {
        public final String sharedPrefKey;
        public final T defaultValue;

        ConstantItem(String sharedPrefKey, T defaultValue) {
            this.sharedPrefKey = sharedPrefKey;
            this.defaultValue = defaultValue;
        }
    }

    public static <T> ConstantItem<T> backedUpItem(String key, T defaultValue) {
        return new ConstantItem<>(key, defaultValue);
    }

    // Essential search: the country chosen on the debug screen and its forced on/off mode.
    public static final ConstantItem<String> ES_COUNTRY_CODE = backedUpItem("es_country_code", "");
    public static final ConstantItem<String> ES_COUNTRY_NAME = backedUpItem("es_country_name", "");
    public static final ConstantItem<String> ES_KEY_FORCED_BOOLEAN = backedUpItem("es_key_forced_boolean", "default");
    /** The home screen layout lock (this launcher's own setting): no item moves while it is on. */
    public static final ConstantItem<Boolean> LOCK_HS_LAYOUT = backedUpItem("lock_hs_layout", false);

    private static volatile LauncherPrefs sInstance;
    private final SharedPreferences mPrefs;

    public LauncherPrefs(Context context) {
        mPrefs = getPrefs(context);
    }

    public static LauncherPrefs get(Context context) {
        if (sInstance == null) {
            synchronized (LauncherPrefs.class) {
                if (sInstance == null) {
                    sInstance = new LauncherPrefs(context);
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ConstantItem<T> item) {
        T d = item.defaultValue;
        String k = item.sharedPrefKey;
        Object v;
        if (d instanceof Boolean) v = mPrefs.getBoolean(k, (Boolean) d);
        else if (d instanceof Integer) v = mPrefs.getInt(k, (Integer) d);
        else if (d instanceof Long) v = mPrefs.getLong(k, (Long) d);
        else if (d instanceof Float) v = mPrefs.getFloat(k, (Float) d);
        else v = mPrefs.getString(k, (String) d);
        return (T) v;
    }

    public <T> void put(ConstantItem<T> item, T value) {
        SharedPreferences.Editor e = mPrefs.edit();
        String k = item.sharedPrefKey;
        if (value instanceof Boolean) e.putBoolean(k, (Boolean) value);
        else if (value instanceof Integer) e.putInt(k, (Integer) value);
        else if (value instanceof Long) e.putLong(k, (Long) value);
        else if (value instanceof Float) e.putFloat(k, (Float) value);
        else e.putString(k, (String) value);
        e.apply();
    }
}
