/*
 * Settings screen for choosing between the 4_by_5 and 5_by_5 workspace grids. onCreate binds the
 * views, wires the title and the two option rows, preselects the option matching the current grid
 * name, then applies the theme. A click only records the choice in selectedGridId and updates the
 * radio buttons and previews. The grid changes in onPause, which calls setCurrentGrid on the
 * running launcher's profile only when the choice differs from the current grid. onStop finishes
 * the activity, so each visit starts from the current grid.
 */
package com.taltato.stylesetting.wallpaper;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import base.support.app.BaseSettingActivity;

import com.android.launcher3.InvariantDeviceProfile;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;
import com.taltato.views.settingview.NothingSettingActivityTitleLayout;

public class NothingStyleChangeGridActivity extends BaseSettingActivity {
    private NothingSettingActivityTitleLayout titleLayout;
    private View radioGroup;
    private RadioButton radio4x5;
    private RadioButton radio5x5;
    private TextView label4x5;
    private TextView label5x5;
    private ImageView preview4x5;
    private ImageView preview5x5;
    /**
     * Holds a view id, either radiobtn_4x5 or radiobtn_5x5, not a grid name. applyGridChange maps
     * it to a name.
     */
    private int selectedGridId;
    /**
     * Set for the duration of a click's state updates, and the click handlers ignore clicks while
     * it is set.
     */
    private boolean updatingSelection = false;

    private void setTitleCallback(){
        titleLayout.setCallBack(this::finish);
    }



    private void applyGridChange(){
        String currentGridName = InvariantDeviceProfile.getCurrentGridName(this);
        // Any id other than radiobtn_5x5 maps to "4_by_5". The mapped value is used only in the
        // log line.
        String currentSelectedGrid = selectedGridId == R.id.radiobtn_5x5? "5_by_5": "4_by_5";
        Log.i("NothingStyleChangeGridActivity", "DeviceProfile CurrentGridName is "+ currentGridName + " , CurrentSelectedGrid is " + currentSelectedGrid);
        // Only the two cross cases change the grid. Example: current "4_by_5" with 5x5 chosen
        // switches to "5_by_5". A matching choice, or a grid name other than these two, changes
        // nothing.
        if ("4_by_5".equals(currentGridName) && selectedGridId == R.id.radiobtn_5x5){
            NTLauncher.getLauncher().getDeviceProfile().inv.setCurrentGrid(this,"5_by_5");
            Log.i("NothingStyleChangeGridActivity", "DeviceProfile setCurrentGrid 5_by_5 !");
        }else if ("5_by_5".equals(currentGridName) && selectedGridId == R.id.radiobtn_4x5){
            NTLauncher.getLauncher().getDeviceProfile().inv.setCurrentGrid(this,"4_by_5");
            Log.i("NothingStyleChangeGridActivity", "DeviceProfile setCurrentGrid 4_by_5 !");
        }
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so the choice is committed however the screen is left.
        applyGridChange();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means returning to the launcher discards this screen.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition has no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void applyTheme(boolean isDark) {
        // All colours and drawables come from resources, so each one resolves against the current
        // configuration.
        setWindowBackground(R.color.nothing_setting_bg_color);
        setStatusBarColor(getColor(R.color.nothing_setting_bg_color));
        setNavigationBarColor(getColor(R.color.nothing_setting_bg_color));
        radio4x5.setButtonDrawable(R.drawable.nothing_style_grid_radio_btn_selector);
        radio5x5.setButtonDrawable(R.drawable.nothing_style_grid_radio_btn_selector);
        label4x5.setTextColor(getColor(R.color.nothing_setting_text_color_1));
        label5x5.setTextColor(getColor(R.color.nothing_setting_text_color_1));
        preview4x5.setImageResource(R.drawable.nothing_setting_grid_change_view_4x5);
        preview5x5.setImageResource(R.drawable.nothing_setting_grid_change_view_5x5);
        radioGroup.setBackgroundColor(getColor(R.color.nothing_style_grid_show_view_layout_bg_color));
        titleLayout.applyTheme();
        titleLayout.setScroll(0);
        titleLayout.setTitleAppearance(1.0f ,
                getResources().getColor(R.color.nothing_setting_text_color_1));
    }

    private void bindViews(){
        titleLayout = findViewById(R.id.activity_nothingsetting_title_layout);
        radioGroup  = findViewById(R.id.radio_group);
        radio4x5 = findViewById(R.id.radiobtn_4x5);
        radio5x5 = findViewById(R.id.radiobtn_5x5);
        label4x5 = findViewById(R.id.tv_4x5);
        label5x5 = findViewById(R.id.tv_5x5);
        preview4x5 = findViewById(R.id.iv_4x5);
        preview5x5 = findViewById(R.id.iv_5x5);
    }

    private void setupListeners() {
        titleLayout.setActivity(this);
        TextView titleTv = titleLayout.findViewById(R.id.layout_nothingsetting_title_textview);
        titleTv.setText(R.string.nothing_wallpaper_style_grid_title);
        titleTv.setAllCaps(true);
        findViewById(R.id.radio_layout_4x5).setOnClickListener(v -> {
            // A click on the option already selected does nothing. Otherwise both radios and both
            // previews change together, leaving exactly one option checked and selected.
            if (!updatingSelection && selectedGridId != R.id.radiobtn_4x5) {
                updatingSelection = true;
                selectedGridId = R.id.radiobtn_4x5;
                radio4x5.setChecked(true);
                preview4x5.setSelected(true);
                radio5x5.setChecked(false);
                preview5x5.setSelected(false);
                updatingSelection = false;
            }
        });

        findViewById(R.id.radio_layout_5x5).setOnClickListener(v -> {
            // Mirror of the 4x5 handler with the two options swapped.
            if (!updatingSelection && selectedGridId != R.id.radiobtn_5x5) {
                updatingSelection = true;
                selectedGridId = R.id.radiobtn_5x5;
                radio5x5.setChecked(true);
                preview5x5.setSelected(true);
                radio4x5.setChecked(false);
                preview4x5.setSelected(false);
                updatingSelection = false;
            }
        });

        // Any grid name other than "4_by_5", including names outside these two, preselects the 5x5
        // option.
        if ("4_by_5".equals(InvariantDeviceProfile.getCurrentGridName(this))) {
            selectedGridId = R.id.radiobtn_4x5;
            radio4x5.setChecked(true);
            preview4x5.setSelected(true);
            radio5x5.setChecked(false);
            preview5x5.setSelected(false);
        } else {
            selectedGridId = R.id.radiobtn_5x5;
            radio5x5.setChecked(true);
            preview5x5.setSelected(true);
            radio4x5.setChecked(false);
            preview4x5.setSelected(false);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nothing_style_change_grid_activity);
        // Must run first because the calls after it use the bound view fields.
        bindViews();
        setTitleCallback();
        setupListeners();
        updateTheme();
    }
}
