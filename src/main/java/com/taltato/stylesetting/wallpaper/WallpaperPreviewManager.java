package com.taltato.stylesetting.wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

/**
 * Sizes the wallpaper previews after the screen they show.
 */
public class WallpaperPreviewManager {

    private static final WallpaperPreviewManager INSTANCE = new WallpaperPreviewManager();

    public static WallpaperPreviewManager getInstance() {
        return INSTANCE;
    }

    /** The screen's height over its width: a preview this many times as high as it is wide. */
    public float getPreviewRatio(Context context) {
        Rect bounds = context.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
        return (float) bounds.height() / bounds.width();
    }
}
