/*
 * Lifecycle-bound helper that keeps a wallpaper preview view filled and exposes the
 * scrolling-wallpaper setting. The constructor registers the object as an observer, so each
 * ON_RESUME posts a reload of the lock-screen wallpaper, the home wallpaper and a workspace
 * snapshot into the preview, and ON_DESTROY unregisters it. The static pair reads and writes the
 * scrolling flag through ScrollableWallpaperHelper and needs no instance.
 */
package com.taltato.stylesetting.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.common.util.WallpaperUtils;

import com.android.launcher3.util.Executors;
import com.taltato.views.NothingWallpaperSectionView;

import wallpaper.ScrollableWallpaperHelper;

public class WallpaperSectionController implements LifecycleObserver {

    private Context context;
    private NothingWallpaperSectionView previewView;
    private Lifecycle lifecycle;

    public WallpaperSectionController(Context context, Lifecycle lifecycle, NothingWallpaperSectionView previewView) {
        this.context = context;
        this.previewView = previewView;
        this.lifecycle = lifecycle;
        // With a LifecycleRegistry, an observer added while the owner is already resumed is
        // brought up to date at once, so a controller created late still gets ON_RESUME and loads
        // its previews.
        this.lifecycle.addObserver(this);
    }

    /**
     * The home screen's wallpaper scrolling, which the workspace reads (ScrollableWallpaperHelper).
     */
    public static void setScrollable(Context context, boolean scrollable) {
        ScrollableWallpaperHelper.setEnabled(context, scrollable);
    }

    public static boolean isScrollable(Context context) {
        return ScrollableWallpaperHelper.isEnabled(context);
    }

    private void loadWallpaperPreviews() {

        // The last argument picks which wallpaper is loaded: true feeds the lock-screen preview,
        // false the home one. Each callback sets only its own image, so the three loads need not
        // finish in any order.
        WallpaperUtils.loadWallpaper(context, new WallpaperUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                previewView.setLockPreviewWallpaperImage(bitmap);
            }
        }, true);

        WallpaperUtils.loadWallpaper(context, new WallpaperUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                previewView.setHomePreviewWallpaperImage(bitmap);
            }
        }, false);

        WallpaperUtils.loadWorkspacePreview(context, new WallpaperUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                previewView.setHomeWorkspacePreviewImage(bitmap);
            }
        });
    }

    public void unregister() {
        lifecycle.removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unregister();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() { }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Posting defers the loads to a later turn of the main thread instead of running them
        // inside the resume callback.
        Executors.MAIN_EXECUTOR.post(new Runnable() {
            @Override
            public void run() {
                loadWallpaperPreviews();
            }
        });
    }
}
