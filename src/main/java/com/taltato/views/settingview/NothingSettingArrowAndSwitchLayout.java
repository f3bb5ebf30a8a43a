/*
 * Settings row showing a title and a NothingSwitchView; taps on the row and changes of the switch
 * are reported separately through one ArrowAndSwitchListener. After inflation it looks up its
 * children and loads the ripple color, gives the item layout a ripple over the page background
 * color, and then binds the listeners. The order matters because the ripple step uses the color
 * and helper created during lookup.
 */
package com.taltato.views.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.view.util.RippleHelper;

import com.taltato.launcher.R;

public class NothingSettingArrowAndSwitchLayout extends RelativeLayout {

    private TextView titleView;
    private RelativeLayout itemLayout;
    private NothingSwitchView switchView;
    private int rippleColor;
    private RippleHelper rippleHelper;
    private ArrowAndSwitchListener callBack;

    public NothingSettingArrowAndSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindListeners() {
        // Row taps only notify the listener; they do not change the switch.
        itemLayout.setOnClickListener(v -> {
            callBack.onItemClick();
        });

        // Fires whenever the switch commits a new state: at the end of its animation, or at once
        // for a non-animated change.
        switchView.setCallBack((v, isChecked) -> {
            callBack.onSwitchChanged(isChecked);
        });
    }

    private void applyRippleBackground() {
        rippleHelper.applyRipple(itemLayout,
                getContext().getColor(R.color.nothing_setting_bg_color),
                rippleColor
                );
    }

    private void getWidgets() {
        itemLayout = findViewById(R.id.layout_nothingsetting_arrow_and_switch_item_layout);

        titleView = findViewById(R.id.layout_nothingsetting_arrow_and_switch_item_title_textview);
        TextView summaryView = findViewById(R.id.layout_nothingsetting_arrow_and_switch_item_summary_textview);
        ImageView arrowView = findViewById(R.id.layout_nothingsetting_arrow_and_switch_item_arrow_imageview);
        View spaceView = findViewById(R.id.layout_nothingsetting_arrow_and_switch_item_space_view);
        switchView = findViewById(R.id.layout_nothingsetting_arrow_switch_item_switch_view);

        // Loaded here so that it is ready before applyRippleBackground runs in onFinishInflate.
        rippleColor = getContext().getColor(R.color.nothing_ripple_color);
        rippleHelper = new RippleHelper();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getWidgets();
        applyRippleBackground();
        bindListeners();
    }

    public void setCallBack(ArrowAndSwitchListener callBack) {
        this.callBack = callBack;
    }

    public void setSelect(boolean select) {
        // Jumps to the new state without animation. If the value differs from the current state,
        // the switch still reports it, so onSwitchChanged is called for programmatic changes too.
        switchView.setSelectWithAnimation(select, false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface ArrowAndSwitchListener {
        public void onItemClick();

        public void onSwitchChanged(boolean isChanged);
    }
}
