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

    public static <T> ConstantItem<T> backedUpItem(String key, T defaultValue) {
        return new ConstantItem<>(key, defaultValue);
    }

    /** A backed-up item kept in the given storage (both kinds live in the one file here). */
    public static <T> ConstantItem<T> backedUpItem(String key, T defaultValue,
            EncryptionType encryptionType) {
        return new ConstantItem<>(key, defaultValue);
    }

    public static <T> ConstantItem<T> nonRestorableItem(String key, T defaultValue) {
        return new ConstantItem<>(key, defaultValue);
    }

    // This launcher's additions: the app-category version the online config names, and the one
    // the stored categories were fetched under.
    public static final ConstantItem<Integer> ONLINE_CATEGORY_VERSION =
            nonRestorableItem("online_category_version", 0);
    public static final ConstantItem<Integer> CURRENT_CATEGORY_VERSION =
            nonRestorableItem("current_category_version", 0);

    /** The chosen grid ("<columns>_by_<rows>"); until one is chosen, the default 4 by 5. */
    public static final ConstantItem<String> GRID_NAME = backedUpItem("idp_grid_name", "4_by_5");
    // The grid upgrade (app.upgrade.UpgradeDbTask): an upgrade is due, and the grid it upgrades from.
    public static final ConstantItem<Boolean> NT_V2_6_GRID_UPDATE_CHECK =
            nonRestorableItem("nt_v2_6_grid_update_check", false);
    public static final ConstantItem<String> NT_V2_6_OLD_GRID_NAME =
            nonRestorableItem("nt_v2_6_old_grid_name", "");

    // Essential search: the country chosen on the debug screen and its forced on/off mode.
    public static final ConstantItem<String> ES_COUNTRY_CODE = backedUpItem("es_country_code", "");
    public static final ConstantItem<String> ES_COUNTRY_NAME = backedUpItem("es_country_name", "");
    public static final ConstantItem<String> ES_KEY_FORCED_BOOLEAN = backedUpItem("es_key_forced_boolean", "default");
    /** Search: true until the search page is first entered (the permission request is made then). */
    public static final ConstantItem<Boolean> IS_FIRST_ENTER_SEARCH_PAGE =
            backedUpItem("is_first_enter_search_page", true);
    /** Search: the search bar guide (onboarding) is still to be shown; the onboarding clears it. */
    public static final ConstantItem<Boolean> IS_SHOW_SEARCH_BAR_GUIDE =
            backedUpItem("is_show_search_bar_guide", true);
    /** Search: set once the onboarding has been gone through (a new essential-search user). */
    public static final ConstantItem<Boolean> IS_ES_SEARCH_NEW_USER =
            backedUpItem("is_es_search_new_user", false);
    /** Search: how often the search page's permission hint was put off with "later" (shown below 3). */
    public static final ConstantItem<Integer> LATER_IGNORE_COUNT_IN_SEARCH_PAGE =
            backedUpItem("later_ignore_count_in_search_page", 0);
    /** The tip about setting a widget up again from its resize frame has been shown. */
    public static final ConstantItem<Boolean> RECONFIGURABLE_WIDGET_EDUCATION_TIP_SEEN =
            backedUpItem("launcher.reconfigurable_widget_education_tip_seen", false);
    /** The home screen layout lock (this launcher's own setting): no item moves while it is on. */
    public static final ConstantItem<Boolean> LOCK_HS_LAYOUT = backedUpItem("lock_hs_layout", false);
    /** App drawer (this launcher's own settings): swiping up opens search with the keyboard. */
    public static final ConstantItem<Boolean> SWIPE_UP_TO_SEARCH_PREF_ITEM =
            backedUpItem("pref_swipe_up_to_search", false);
    /** App drawer style: true for the default (alphabetical) drawer, false for the smart drawer. */
    public static final ConstantItem<Boolean> DISPLAY_STYLE_PREF_ITEM =
            backedUpItem("pref_all_app_display_style", true);
    /** App drawer: the hidden apps' entry icon shows in the drawer while apps are hidden. */
    public static final ConstantItem<Boolean> SHOW_HIDDEN_ICONS_ENTRANCE =
            backedUpItem("pref_show_hidden_icons_entrance", true);
    /** App drawer: the first-time guide to the smart drawer has been shown. */
    public static final ConstantItem<Boolean> ALL_APP_DRAWER_STYLE_GUIDE_SHOW =
            backedUpItem("pref_all_app_drawer_style_guide_show", false);
    /** App drawer: the app suggestions row shows. */
    public static final ConstantItem<Boolean> SUGGESTION_PREF_ITEM =
            backedUpItem("pref_app_suggestion", true);

    /** Card popups: the share card shortcut was tapped once (its red dot shows until then). */
    public static final ConstantItem<Boolean> SHARE_CARD_SHORTCUT_CLICKED =
            backedUpItem("share_card_shortcut_clicked", false);

    private static volatile LauncherPrefs sInstance;
    private final SharedPreferences mPrefs;
    private final Context mApp;

    public LauncherPrefs(Context context) {
        mApp = context.getApplicationContext();
        mPrefs = getPrefs(context);
    }

    /** One instance per application (a new process, a new test, gets a new one). */
    public static LauncherPrefs get(Context context) {
        LauncherPrefs prefs = sInstance;
        if (prefs == null || prefs.mApp != context.getApplicationContext()) {
            synchronized (LauncherPrefs.class) {
                prefs = sInstance;
                if (prefs == null || prefs.mApp != context.getApplicationContext()) {
                    prefs = sInstance = new LauncherPrefs(context);
                }
            }
        }
        return prefs;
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

    /** Writes each item-to-value pair. */
    @SafeVarargs
    public final void put(kotlin.Pair<? extends ConstantItem<?>, ?>... itemsToValues) {
        for (kotlin.Pair<? extends ConstantItem<?>, ?> p : itemsToValues) {
            @SuppressWarnings("unchecked") ConstantItem<Object> item = (ConstantItem<Object>) p.getFirst();
            put(item, p.getSecond());
        }
    }

    public <T> void put(ConstantItem<T> item, T value) {
        SharedPreferences.Editor e = mPrefs.edit();
        putValue(e, item.sharedPrefKey, value);
        e.apply();
    }

    /** Writes each item-to-value pair to disk before returning. */
    @SafeVarargs
    public final void putSync(kotlin.Pair<? extends ConstantItem<?>, ?>... itemsToValues) {
        SharedPreferences.Editor e = mPrefs.edit();
        for (kotlin.Pair<? extends ConstantItem<?>, ?> p : itemsToValues) {
            putValue(e, p.getFirst().sharedPrefKey, p.getSecond());
        }
        e.commit();
    }

    private static void putValue(SharedPreferences.Editor e, String k, Object value) {
        if (value instanceof Boolean) e.putBoolean(k, (Boolean) value);
        else if (value instanceof Integer) e.putInt(k, (Integer) value);
        else if (value instanceof Long) e.putLong(k, (Long) value);
        else if (value instanceof Float) e.putFloat(k, (Float) value);
        else e.putString(k, (String) value);
    }

    /** Removes the items' stored values, so they read as their defaults again. */
    public void remove(ConstantItem<?>... items) {
        SharedPreferences.Editor e = mPrefs.edit();
        for (ConstantItem<?> item : items) {
            e.remove(item.sharedPrefKey);
        }
        e.apply();
    }

    /** Removes the items' stored values and writes that to disk before returning. */
    public void removeSync(ConstantItem<?>... items) {
        SharedPreferences.Editor e = mPrefs.edit();
        for (ConstantItem<?> item : items) {
            e.remove(item.sharedPrefKey);
        }
        e.commit();
    }

    /** Calls the listener when any preference of this file changes (it filters the keys itself). */
    public void addListener(LauncherPrefChangeListener listener, ConstantItem<?>... items) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void removeListener(LauncherPrefChangeListener listener, ConstantItem<?>... items) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
