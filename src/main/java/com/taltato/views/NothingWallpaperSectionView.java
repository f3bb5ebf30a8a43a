/*
 * Wallpaper section with home and lock screen preview cards plus an entry that launches a
 * wallpaper picker activity. onFinishInflate finds both cards and the image view inside each,
 * drops their elevation and wires the entry to openWallpaperPicker. On every measure pass, each
 * card's height is recomputed from its measured width and the preview ratio. Callers then push
 * bitmaps in: the home card takes a wallpaper as its background with a workspace snapshot drawn
 * over it as the image. The lock card only receives a wallpaper background.
 */
package com.taltato.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import base.common.util.DeviceUtils;

import com.android.launcher3.Utilities;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;
import com.taltato.stylesetting.wallpaper.WallpaperPreviewManager;

public final class NothingWallpaperSectionView extends RelativeLayout {

    private static final String TAG = NothingWallpaperSectionView.class.getSimpleName();

    private CardView homePreviewCard;

    private CardView lockPreviewCard;

    private ImageView homeWallpaperImage;
    private ImageView lockWallpaperImage;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public NothingWallpaperSectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    /**
     * 作用：打开 WallpaperPicker
     */
    public static void openWallpaperPicker()
    {
        // Static, so it works from the launcher singleton rather than from this view. It returns
        // early with a toast when wallpaper changes are not allowed.
        NTLauncher launcher = NTLauncher.getInstance();

        if (!Utilities.isWallpaperAllowed(launcher)) {
            Toast.makeText(launcher, R.string.msg_disabled_by_admin, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("com.android.launcher3.WALLPAPER_OFFSET",
                        launcher.getWorkspace().getWallpaperOffsetForCenterPage())
                .putExtra("com.android.wallpaper.LAUNCH_SOURCE", "app_launched_launcher");
        String flavor = !Utilities.existsStyleWallpapers(launcher) ? "wallpaper_only"
                : "focus_wallpaper";
        intent.putExtra("com.android.launcher3.WALLPAPER_FLAVOR", flavor);


        // The picker package comes from a string resource and is pinned only when it is non-empty
        // and installed. The check below runs afterwards, so when that other package is installed,
        // its action and package replace whatever was set here.
        String wallpaperPackage = launcher.getString(R.string.wallpaper_picker_package);
        if (!TextUtils.isEmpty(wallpaperPackage) && DeviceUtils.isPackageInstalled(wallpaperPackage)) {
            intent.setPackage(wallpaperPackage);
        }
        if (DeviceUtils.isPackageInstalled("com.samsung.android.app.dressroom")) {
            intent.setAction("com.samsung.intent.action.WALLPAPER_SETTING");
            intent.setPackage("com.samsung.android.app.dressroom");
        }
        // Launch failures are logged rather than rethrown, so a missing picker leaves the user on
        // the current screen without a crash.
        try {
            NTLauncher.getInstance().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startWallpaperPicker error: " + e.getMessage());
        }
    }

    private void adjustCardHeight(CardView cardView) {
        float w2hRatio = WallpaperPreviewManager.getInstance().getPreviewRatio(getContext());
        // Height is width times the preview ratio; for example, a 400 px wide card with a ratio of
        // 2.0 gets 800 px. The width is only known after super.onMeasure, which is why this runs
        // from onMeasure.
        int desiredHeight = (int) (cardView.getMeasuredWidth() * w2hRatio);
        cardView.getLayoutParams().height = desiredHeight;
        cardView.setRadius(Utilities.dpToPx(20));
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        homePreviewCard = findViewById(R.id.home_preview);
        lockPreviewCard = findViewById(R.id.lock_preview);

        ImageView exitImage = findViewById(R.id.change_icon);
        TextView changeText = findViewById(R.id.change_text);

        lockWallpaperImage = lockPreviewCard.findViewById(R.id.wallpaper_imageview);
        homeWallpaperImage = homePreviewCard.findViewById(R.id.wallpaper_imageview);
        homePreviewCard.setCardElevation(0);
        lockPreviewCard.setCardElevation(0);
        findViewById(R.id.wallpaper_picker_entry).setOnClickListener(v -> openWallpaperPicker());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustCardHeight(homePreviewCard);
        adjustCardHeight(lockPreviewCard);
    }

    public void setHomePreviewWallpaperImage(Bitmap bitmap)
    {
        // The wallpaper goes in as the background, so a workspace image set later with
        // setImageBitmap draws on top of it.
        Drawable wallpaper = new BitmapDrawable(bitmap);
        homeWallpaperImage.setBackground(wallpaper);
    }

    public void setHomeWorkspacePreviewImage(Bitmap bitmap)
    {
        homeWallpaperImage.setImageBitmap(bitmap);
    }

    public void setLockPreviewWallpaperImage(Bitmap bitmap)
    {
        Drawable wallpaper = new BitmapDrawable(bitmap);
        lockWallpaperImage.setBackground(wallpaper);
    }
}
