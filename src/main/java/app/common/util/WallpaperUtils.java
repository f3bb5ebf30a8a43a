package app.common.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.binder.BitmapUtils;

import com.android.launcher3.util.Executors;
import com.taltato.launcher.NTLauncher;

/**
 * Loads the pictures the wallpaper section of the older style screen previews: the home or lock
 * wallpaper, and the home screen's page in view. Callbacks come on the main thread.
 */
public class WallpaperUtils {

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** The lock-screen wallpaper when lock is true, else the home one; nothing when none is set. */
    public static void loadWallpaper(Context context, BitmapCallback callback, boolean lock) {
        Executors.THREAD_POOL_EXECUTOR.execute(() -> {
            Drawable wallpaper = WallpaperManager.getInstance(context)
                    .getDrawable(lock ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM);
            if (wallpaper != null) {
                Bitmap bitmap = BitmapUtils.drawableToBitmap(wallpaper, 2400);
                Executors.MAIN_EXECUTOR.execute(() -> callback.onBitmapLoaded(bitmap));
            }
        });
    }

    /** The running launcher's home page in view, drawn into a bitmap; nothing without a launcher. */
    public static void loadWorkspacePreview(Context context, BitmapCallback callback) {
        Executors.MAIN_EXECUTOR.execute(() -> {
            NTLauncher launcher = NTLauncher.getInstance();
            if (launcher == null) {
                return;
            }
            View page = launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
            if (page == null || page.getWidth() == 0 || page.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(bitmap));
            callback.onBitmapLoaded(bitmap);
        });
    }
}
