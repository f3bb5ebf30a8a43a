/*
 * Reads and writes the colour source kept inside the JSON object of the secure setting
 * theme_customization_overlay_packages, and ties it to a settings switch. The constructor shows
 * the stored value on the switch and makes each toggle write the new value back. Both directions
 * go through readOverlays, and a write puts keys into the object it read, so other keys already in
 * the setting are kept.
 */
package com.taltato.stylesetting.wallpaper;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltato.views.settingview.NothingSettingSwitchItemLayout;

import org.json.JSONException;
import org.json.JSONObject;

import app.binder.Logger;

/**
 * The switch of the system colours picked from the wallpaper: on, the system theme overlay takes
 * its colours from the home wallpaper; off, from its preset palette.
 */
public class ThemeOverlayController {
    private static final String TAG = "ThemeOverlayController";
    private static final String OVERLAY_PACKAGES = "theme_customization_overlay_packages";
    private static final String COLOR_SOURCE = "android.theme.customization.color_source";
    private static final String SOURCE_WALLPAPER = "home_wallpaper";
    private static final String SOURCE_PRESET = "preset";
    private static final String APPLIED_TIMESTAMP = "_applied_timestamp";

    private final Context context;

    /**
     * The switch starts in the stored state; from then on each change the user makes is written at
     * once through setWallpaperColors.
     */
    public ThemeOverlayController(Context context, NothingSettingSwitchItemLayout switchItem) {
        this.context = context;
        switchItem.setDefalutSelected(isWallpaperColors());
        switchItem.setCallBack(this::setWallpaperColors);
    }

    private JSONObject readOverlays() {
        String json = Settings.Secure.getString(context.getContentResolver(), OVERLAY_PACKAGES);
        try {
            // An unset or empty setting, or text that is not valid JSON, gives an empty object, so
            // callers never get null; a write after a parse error starts from that empty object.
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            Logger.e(TAG, "readOverlays error: " + e.getMessage());
            return new JSONObject();
        }
    }

    /** Unset, the system picks its colours from the wallpaper. */
    boolean isWallpaperColors() {
        // A missing key counts as home_wallpaper, so only the exact value "preset" turns the
        // switch off; any other value, known or not, turns it on.
        return !SOURCE_PRESET.equals(readOverlays().optString(COLOR_SOURCE, SOURCE_WALLPAPER));
    }

    void setWallpaperColors(boolean fromWallpaper) {
        JSONObject overlays = readOverlays();
        try {
            overlays.put(COLOR_SOURCE, fromWallpaper ? SOURCE_WALLPAPER : SOURCE_PRESET);
            // The timestamp is rewritten on every write, so the stored text differs from the last
            // one even when the colour source itself is unchanged.
            overlays.put(APPLIED_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
            Settings.Secure.putString(context.getContentResolver(), OVERLAY_PACKAGES, overlays.toString());
        } catch (JSONException | SecurityException e) {
            Logger.e(TAG, "setWallpaperColors error: " + e.getMessage());
        }
    }
}
