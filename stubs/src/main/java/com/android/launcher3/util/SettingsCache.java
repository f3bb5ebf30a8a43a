// Stand-in for AOSP Launcher3 com.android.launcher3.util.SettingsCache: cached boolean system settings with change listeners.
package com.android.launcher3.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsCache extends ContentObserver implements SafeCloseable {

    public static final Uri ROTATION_SETTING_URI =
            Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
    public static final Uri TOUCHPAD_NATURAL_SCROLLING =
            Settings.System.getUriFor("touchpad_natural_scrolling");
    public static final Uri PRIVATE_SPACE_HIDE_WHEN_LOCKED_URI =
            Settings.Secure.getUriFor("hide_privatespace_entry_point");
    /** The maker's settings: private space locks itself when left, and the extra-dark theme. */
    public static final Uri PRIVATE_SPACE_LEAVING_AUTO_LOCKED_URI =
            Settings.Secure.getUriFor("private_space_auto_lock");
    public static final Uri EXTRA_DARK_MODE_URI =
            Settings.Secure.getUriFor("extra_dark_mode");
    /** The maker's setting: the side key starts the voice assistant. */
    public static final Uri SETTING_ESSENTIAL_VOICE_URI =
            Settings.Secure.getUriFor("essential_voice_enabled");

    private static final String SYSTEM_URI_PREFIX = Settings.System.CONTENT_URI.toString();
    private static final String GLOBAL_URI_PREFIX = Settings.Global.CONTENT_URI.toString();

    public static final MainThreadInitializedObject<SettingsCache> INSTANCE =
            new MainThreadInitializedObject<>(c -> new SettingsCache(c, new DaggerSingletonTracker()));

    private final Map<Uri, Boolean> mKeyCache = new ConcurrentHashMap<>();
    private final Map<Uri, CopyOnWriteArrayList<OnChangeListener>> mListenerMap =
            new ConcurrentHashMap<>();
    protected final ContentResolver mResolver;

    public SettingsCache(Context context, DaggerSingletonTracker tracker) {
        super(new Handler(Looper.getMainLooper()));
        mResolver = context.getContentResolver();
        tracker.addCloseable(this);
    }

    @Override
    public void close() {
        mResolver.unregisterContentObserver(this);
        mKeyCache.clear();
        mListenerMap.clear();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        boolean value = updateValue(uri, 1);
        CopyOnWriteArrayList<OnChangeListener> listeners = mListenerMap.get(uri);
        if (listeners != null) {
            for (OnChangeListener l : listeners) {
                l.onSettingsChanged(value);
            }
        }
    }

    /** The cached value, read from the settings provider (with the default) on first use. */
    public boolean getValue(Uri keySetting, int defaultValue) {
        Boolean cached = mKeyCache.get(keySetting);
        return cached != null ? cached : updateValue(keySetting, defaultValue);
    }

    private boolean updateValue(Uri keyUri, int defaultValue) {
        String key = keyUri.getLastPathSegment();
        String uri = keyUri.toString();
        boolean value;
        if (uri.startsWith(SYSTEM_URI_PREFIX)) {
            value = Settings.System.getInt(mResolver, key, defaultValue) == 1;
        } else if (uri.startsWith(GLOBAL_URI_PREFIX)) {
            value = Settings.Global.getInt(mResolver, key, defaultValue) == 1;
        } else {
            value = Settings.Secure.getInt(mResolver, key, defaultValue) == 1;
        }
        mKeyCache.put(keyUri, value);
        return value;
    }

    /** Adds a listener for the setting; the first listener of a setting starts observing it. */
    public void register(Uri uri, OnChangeListener changeListener) {
        CopyOnWriteArrayList<OnChangeListener> listeners = mListenerMap.get(uri);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mListenerMap.put(uri, listeners);
            mResolver.registerContentObserver(uri, false, this);
        }
        listeners.add(changeListener);
    }

    /** Removes a listener added by register; the setting stays observed for the others. */
    public void unregister(Uri uri, OnChangeListener changeListener) {
        CopyOnWriteArrayList<OnChangeListener> listeners = mListenerMap.get(uri);
        if (listeners != null) {
            listeners.remove(changeListener);
        }
    }

    public interface OnChangeListener {
        void onSettingsChanged(boolean isEnabled);
    }
}
