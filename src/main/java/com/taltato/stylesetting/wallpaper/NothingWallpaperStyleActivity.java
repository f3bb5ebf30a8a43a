/*
 * Settings screen for wallpaper and home-style options: wallpaper picking, a scrolling-wallpaper
 * switch, grid size, icon style, two switches run by separate controllers, and an optional
 * bonus-content link. onCreate inflates the layout, caches the row views, wires click and switch
 * handling, then fills in titles and default summaries. Each onResume rereads the current icon
 * style, grid name and scrolling flag, so the rows reflect changes made on the screens this one
 * opens. Navigation leaves through intents or the icon style picker.
 */
package com.taltato.stylesetting.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.activity.BaseActivity;
import app.common.util.LauncherUtils;

import com.android.launcher3.InvariantDeviceProfile;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;
import com.taltato.stylesetting.iconstyle.IconStyleManager;
import com.taltato.views.NothingSettingTextItemLayout;
import com.taltato.views.NothingWallpaperSectionView;
import com.taltato.views.settingview.NothingSettingActivityTitleLayout;
import com.taltato.views.settingview.NothingSettingSwitchItemLayout;

public class NothingWallpaperStyleActivity extends BaseActivity {

    private static final String TAG = NothingWallpaperStyleActivity.class.getSimpleName();

    private NothingSettingActivityTitleLayout titleLayout;
    private ScrollView scrollView;

    private NothingSettingTextItemLayout selectWallpaperItem;
    private NothingSettingSwitchItemLayout scrollingSwitch;

    private NothingSettingTextItemLayout gridItem;
    private NothingSettingTextItemLayout iconPackItem;
    private NothingSettingSwitchItemLayout darkThemeSwitch;
    private NothingSettingSwitchItemLayout themeOverlaySwitch;

    private NothingSettingTextItemLayout bonusContentItem;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.nothing_wallpaper_style_activity);

        // The three setup steps depend on this order: bindListeners and initItems dereference the
        // view fields that findViews fills, and would throw NullPointerException if run first.
        findViews();
        bindListeners();
        initItems();

        afterCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the scrolling switch's callback, which refreshSummaries installs on each resume
        // and which captures this activity.
        scrollingSwitch.setCallBack(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, so the summaries pick up choices made in the
        // grid, icon style or wallpaper screens.
        refreshSummaries();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Emptying the bundle after the superclass has written to it means a recreated
            // activity restores nothing from it.
            outState.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void findViews() {
        titleLayout = findViewById(R.id.activity_nothingsetting_title_layout);
        scrollView = findViewById(R.id.activity_nothingsetting_scrollview);
        TextView titleTextView = findViewById(R.id.ativity_nothingsetting_title_textview);

        selectWallpaperItem = findViewById(R.id.wallpaper_select_wallpaper_item);
        scrollingSwitch = findViewById(R.id.wallpaper_scrolling_switch);

        gridItem = findViewById(R.id.style_grid_layout);
        iconPackItem = findViewById(R.id.style_iconpack_layout);
        darkThemeSwitch = findViewById(R.id.wallpaper_dark_theme_switch);
        themeOverlaySwitch = findViewById(R.id.wallpaper_theme_overlay_switch);

        bonusContentItem = findViewById(R.id.bonus_content);
    }

    private void bindListeners() {
        titleLayout.setCallBack(() -> NothingWallpaperStyleActivity.this.finish());

        selectWallpaperItem.setOnClickListener(v -> NothingWallpaperSectionView.openWallpaperPicker());

        // Passes the current vertical offset to the title layout on every scroll, so the title can
        // track the scroll position.
        scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                titleLayout.setScroll(scrollView.getScrollY()));

        gridItem.setOnClickListener(v -> {
            openChangeGridActivity();
        });

        iconPackItem.setOnClickListener(v -> {
            IconStyleManager.getInstance().openIconStylePicker();
        });

        bonusContentItem.setOnClickListener(v -> {
            openBonusContentPage();
        });

        // The controllers are not kept in fields; the dark-theme one is also given the activity
        // lifecycle, and both receive the switch they work through.
        new DarkUIController(this, getLifecycle(), darkThemeSwitch);
        new ThemeOverlayController(this, themeOverlaySwitch);
    }

    private void openBonusContentPage() {
        try {
            // Opens the page in whatever app handles a view intent for the address; any failure,
            // such as no handler being installed, is logged and the tap does nothing more.
            Uri url = Uri.parse("https://www.dropbox.com/sh/BONUS_CONTENT_LINK_PLACEHOLDER?dl=0");
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            startActivity(intent);
        } catch (Exception e) {
            app.binder.Logger.e(TAG, "gotoBonusContentPage error:" + e);
        }
    }

    private void openChangeGridActivity() {
        try {
            // The intent is built from the launcher singleton rather than this activity, pinned to
            // the launcher's own package and started as a new task; if the singleton is null or
            // the start fails, the exception is only logged.
            final Intent intent = new Intent(NTLauncher.getInstance(), NothingStyleChangeGridActivity.class);
            intent.setPackage(NTLauncher.getInstance().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NTLauncher.getInstance().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "gotoChangeGridActivity error: " + e.getMessage());
        }
    }

    private void initItems() {
        titleLayout.setActivity(this);
        titleLayout.applyTheme();
        titleLayout.setTitleAppearance(0.0F, getColor(R.color.nothing_setting_text_color_1));

        selectWallpaperItem.setTitle(getString(R.string.nothing_wallpaper_select_wallpaper_title));

        scrollingSwitch.setTitle(getString(R.string.nothing_wallpaper_scrolling_title));
        scrollingSwitch.setSummary(getString(R.string.nothing_wallpaper_scrolling_summary));

        gridItem.setTitle(getString(R.string.nothing_wallpaper_style_grid_title));
        // Placeholder summary; refreshSummaries replaces it in onResume, which always follows
        // onCreate, with the label for the saved grid.
        gridItem.setSummary(getString(R.string.nothing_wallpaper_grid_4x5));

        iconPackItem.setTitle(getString(R.string.nothing_wallpaper_style_appicon_title));
        iconPackItem.setSummary(getString(R.string.nothing_wallpaper_style_iconpack_summary));

        darkThemeSwitch.setTitle(getString(R.string.nothing_wallpaper_style_dark_theme_title));
        themeOverlaySwitch.setTitle(getString(R.string.nothing_wallpaper_style_picking_colors_title));

        bonusContentItem.setTitle(getString(R.string.nothing_bonus_content));
        bonusContentItem.setSummary(getString(R.string.nothing_get_more));

        // This only ever shows the row; when bonus content should be hidden, its visibility is
        // left as the layout defined it.
        if (!LauncherUtils.shouldHideBonusContent()) {
            bonusContentItem.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSummaries() {
        // Each row is updated only if its field is assigned; the icon row shows the name of the
        // style IconStyleManager reports as current for this context.
        if (this.iconPackItem != null) {
            this.iconPackItem.setSummary(IconStyleManager.getInstance().getCurrentIconStyle(this).name);
        }

        if (this.gridItem != null) {
            // Only the grid name "4_by_5" shows the 4x5 label; every other name, unknown ones
            // and none chosen yet included, shows 5x5.
            this.gridItem.setSummary(
                    "4_by_5".equals(InvariantDeviceProfile.getCurrentGridName(this)) ?
                            getString(R.string.nothing_wallpaper_grid_4x5) : getString(R.string.nothing_wallpaper_grid_5x5));
        }

        if (this.scrollingSwitch != null) {
            // The saved flag is applied before the callback is attached; after that, each toggle
            // writes the new value straight back through WallpaperSectionController. The callback
            // is replaced on every resume.
            scrollingSwitch.setDefalutSelected(WallpaperSectionController.isScrollable(this));
            scrollingSwitch.setCallBack(check -> {
                WallpaperSectionController.setScrollable(this, check);
            });
        }
    }
}
