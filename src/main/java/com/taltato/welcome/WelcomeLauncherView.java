/*
 * A two-page welcome screen: a first page with set-default and discard buttons, then a wallpaper
 * page that previews the current wallpaper beside a bundled one. Wallpapers load on a background
 * pool thread, and each result is handed to the UI thread with post(). The mChooseNewWallpaper
 * flag is kept in step with a radio group, and tapping either preview checks the matching radio
 * button. Outcomes go to a WelcomePageListener, which may be null, so every callback checks it
 * first.
 */
package com.taltato.welcome;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.launcher3.Insettable;
import com.android.launcher3.icons.RoundDrawableWrapper;
import com.android.launcher3.util.Executors;
import com.taltato.launcher.R;
import app.binder.Logger;

import uikit.ResourceLoader;

public class WelcomeLauncherView extends FrameLayout implements Insettable {

    /**
     * Set by setOnWelcomePageListener and null until then.
     */
    private WelcomePageListener pageListener;

    /**
     * True while the radio group has checked_new selected. onFinishInflate sets it to match the
     * initial check, and the OK button reports it.
     */
    private boolean mChooseNewWallpaper = false;

    /**
     * Read in onFinishInflate and applied as the corner radius of both previews.
     */
    private float mCornerRadius;
    private ImageView mCurrentWallpaperView;
    private ImageView mNothingWallpaperView;

    public interface WelcomePageListener {
        void onWallpaperDone(boolean isNewSelected);
        void onSetDefault();
        /**
         * Asked each time the wallpaper page is shown; true starts a fresh background load.
         */
        boolean needsRefresh();
    }

    public WelcomeLauncherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable view consumes the touches it receives, so taps on empty areas do not reach
        // views behind it.
        setClickable(true);
    }

    @Override
    public void setInsets(Rect insets) {
    }

    public void setOnWelcomePageListener(WelcomePageListener listener) {
        pageListener = listener;
    }

    /**
     * Any id other than checked_new, including checked_current, counts as keeping the current
     * wallpaper.
     */
    private void onWallpaperChoiceChanged(RadioGroup group, int selectedId) {
        if (selectedId == R.id.checked_new) {
            mChooseNewWallpaper = true;
        } else {
            mChooseNewWallpaper = false;
        }
    }

    /**
     * Scales a bitmap so it covers the preview view by dividing by the smaller of the width and
     * height ratios, which keeps both sides at least the view's size. Example: a 1080x2400 bitmap
     * for a 300x500 view gives ratios 3.6 and 4.8, so scale 3.6 and an output of 300x667.
     */
    private Drawable getFitSizeDrawable(Drawable drawable) {
        int targetWidth = mCurrentWallpaperView.getWidth();
        int targetHeight = mCurrentWallpaperView.getHeight();
        Logger.debug("DefaultLauncherView", "getFitSizeDrawable:" + targetWidth + " targetWidth:" + targetHeight);
        // The view reports zero size before layout, and dividing by it would be invalid. On this
        // path, and for drawables that are not bitmaps, the drawable comes back without rounded
        // corners.
        if (targetWidth == 0 || targetHeight == 0) {
            return drawable;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            Logger.debug("DefaultLauncherView", "getFitSizeDrawable bitmap:" + bitmap.getWidth() + " getHeight:" + bitmap.getHeight());
            float scale = Math.min((float) bitmap.getWidth() / targetWidth, (float) bitmap.getHeight() / targetHeight);
            Bitmap fitSizeBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() / scale),
                    Math.round(bitmap.getHeight() / scale),
                    true);

            return new RoundDrawableWrapper(new BitmapDrawable(getResources(), fitSizeBitmap), mCornerRadius);
        }
        return drawable;
    }

    /**
     * Runs on a pool thread, so every view update is posted. The bundled preview is always set;
     * the current preview changes only when a wallpaper drawable is found.
     */
    private void loadWallpapers() {
        Drawable nothingWallpaper = ResourceLoader.Companion.loadDrawable(getContext(), R.drawable.nothing_launcher_wallpaper);
        nothingWallpaper = new RoundDrawableWrapper(nothingWallpaper, mCornerRadius);
        // The lambda needs an effectively final variable, and nothingWallpaper is reassigned
        // above.
        Drawable drawable = nothingWallpaper;
        this.post(() -> mNothingWallpaperView.setImageDrawable(drawable));

        Context context = getContext();
        WallpaperManager wm = WallpaperManager.getInstance(context);
        try {
            WallpaperInfo info = wm.getWallpaperInfo();
            Drawable currentWallpaper;
            // A live wallpaper has no static image, so its thumbnail is loaded from its package.
            // Otherwise peekDrawable returns the static wallpaper, or null if none is loaded.
            if (info != null) {
                Logger.debug("DefaultLauncherView", "getCurrentWallpaper is live wallpaper");
                currentWallpaper = info.loadThumbnail(context.getPackageManager());
            } else {
                currentWallpaper = wm.peekDrawable();
            }
            if (currentWallpaper != null) {
                Drawable wallpaper = currentWallpaper;

                // The fit is computed inside the posted runnable, so the view's size is read on
                // the UI thread.
                this.post(() -> mCurrentWallpaperView.setImageDrawable(getFitSizeDrawable(wallpaper)));
            }
        } catch (Exception e) {
            // A failure is only logged and leaves the current preview as it was; the bundled
            // preview has already been posted.
            Logger.error("DefaultLauncherView", "getCurrentWallpaper error:" + e);
        }
    }

    /**
     * Reloads unconditionally, unlike showSelectWallpaperPage, which first asks the listener.
     */
    public void refreshWallpapers() {
        Executors.THREAD_POOL_EXECUTOR.execute(() -> loadWallpapers());
    }

    /**
     * The two pages share this view and are swapped only by visibility.
     */
    public void showSelectWallpaperPage() {
        findViewById(R.id.select_wallpaper_page).setVisibility(VISIBLE);
        findViewById(R.id.welcome_page).setVisibility(GONE);
        if (pageListener != null && pageListener.needsRefresh()) {
            Executors.THREAD_POOL_EXECUTOR.execute(() -> loadWallpapers());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCornerRadius = getResources().getDimensionPixelOffset(R.dimen.nothing_wallpaper_radius);

        mCurrentWallpaperView = findViewById(R.id.current_wallpaper);
        mNothingWallpaperView = findViewById(R.id.nothing_wallpaper);

        findViewById(R.id.set_default).setOnClickListener(v -> {
            if (pageListener != null) {
                pageListener.onSetDefault();
            }
        });

        // Discard on the first page moves on to the wallpaper page rather than closing.
        findViewById(R.id.welcome_discard).setOnClickListener(v -> {
            showSelectWallpaperPage();
        });

        findViewById(R.id.wallpaper_ok).setOnClickListener(v -> {
            Logger.debug("DefaultLauncherView", "mChooseNewWallpaper:" + mChooseNewWallpaper);
            if (pageListener != null) {
                pageListener.onWallpaperDone(mChooseNewWallpaper);
            }
        });

        // Always reports false, whatever the radio group shows.
        findViewById(R.id.wallpaper_discard).setOnClickListener(v -> {
            if (pageListener != null) {
                pageListener.onWallpaperDone(false);
            }
        });

        final RadioGroup group = findViewById(R.id.choose_wallpaper_group);
        // check() runs before the listener is attached, so the flag is set by hand on the next
        // line.
        group.check(R.id.checked_new);
        mChooseNewWallpaper = true;
        group.setOnCheckedChangeListener((g, id) -> {
            onWallpaperChoiceChanged(g, id);
        });

        // Routed through the group so its listener updates the flag.
        mCurrentWallpaperView.setOnClickListener(v -> {
            group.check(R.id.checked_current);
        });
        mNothingWallpaperView.setOnClickListener(v -> {
            group.check(R.id.checked_new);
        });
    }
}
