// Stand-in for AOSP Launcher3 com.android.launcher3.widget.LocalColorExtractor: extracts the wallpaper colours under a widget for it to follow; this base extracts none (an override reads the wallpaper).
package com.android.launcher3.widget;

import android.app.WallpaperColors;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseIntArray;
import android.view.View;

public class LocalColorExtractor {

    /** Told the colour resources the widget should use. */
    public interface Listener {
        void onColorsChanged(SparseIntArray colors);
    }

    /**
     * The extractor of the launcher: the class the resource local_colors_extraction_class names,
     * built with the application's context (the base one, which extracts nothing, if it can't be).
     */
    public static LocalColorExtractor defaultInstance() {
        Context context = android.app.ActivityThread.currentApplication();
        try {
            return (LocalColorExtractor) Class.forName(context.getString(
                    com.android.launcher3.R.string.local_colors_extraction_class))
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return new LocalColorExtractor();
        }
    }

    public void setListener(Listener listener) { }

    /** Where the widget is on the workspace, in the view's coordinates, on which page. */
    public void setWorkspaceLocation(Rect pos, View child, int screenId) { }

    public void applyColorsOverride(Context base, WallpaperColors colors) { }

    public SparseIntArray generateColorsOverride(WallpaperColors colors) {
        return null;
    }

    public boolean hasWallpaperColorChanged() {
        return false;
    }

    public void onColorsChanged(RectF area, WallpaperColors colors) { }
}
