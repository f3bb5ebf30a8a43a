/*
 * Settings row with a title, an optional summary and icon, and a platform Switch. Tapping anywhere
 * on the row flips the switch, and each state change is passed on to a SwitchItemListener. After
 * inflation it finds its children, sets a ripple background on the row and binds the listeners.
 */
package com.taltato.views.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.taltato.launcher.R;

public class NothingSettingSwitchItemLayout extends RelativeLayout {

    private TextView titleView;
    private TextView summaryView;
    private Switch switchView;
    private SwitchItemListener callBack;
    private ImageView iconView;
    private RelativeLayout iconContainer;

    public NothingSettingSwitchItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindListeners() {
        setOnClickListener(v -> {
            // Row taps are the only input path; flipping the switch here triggers the
            // checked-change listener below.
            switchView.setChecked(!switchView.isChecked());
        });

        // The switch is made non-clickable and non-focusable so that touches fall through to the
        // row, keeping the ripple and the toggle on one target.
        switchView.setOnClickListener(null);
        switchView.setFocusable(false);
        switchView.setFocusableInTouchMode(false);
        switchView.setClickable(false);

        // CompoundButton calls this only when the checked state actually changes, whether from a
        // row tap or from setDefalutSelected.
        switchView.setOnCheckedChangeListener((c,b) -> {
           if (callBack != null) {
               callBack.onCheckedChanged(b);
           }
        });
    }

    private void applyBackground() {
        setBackground(getContext().getDrawable(R.drawable.nothing_setting_item_ripple));
    }

    private void getWidgets() {
        titleView = findViewById(R.id.layout_nothingsetting_switch_item_title_textview);
        summaryView = findViewById(R.id.layout_nothingsetting_switch_item_summary_textview);
        switchView = findViewById(R.id.layout_nothingsetting_switch_item_switch_view);
        iconView = findViewById(R.id.item_icon);
        iconContainer = findViewById(R.id.item_icon_container);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getWidgets();
        applyBackground();
        bindListeners();
    }

    public void setCallBack(SwitchItemListener callBack) {
        this.callBack = callBack;
    }

    public void setDefalutSelected(boolean isSelected) {
        // If a callback is already set and the value differs, the callback is notified too.
        // Callers that only want to set the starting state should call this before setCallBack.
        switchView.setChecked(isSelected);
    }

    public void setIcon(int resId) {
        iconContainer.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    public void setSummary(String title) {
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface SwitchItemListener {
        public void onCheckedChanged(boolean isChecked);
    }
}
