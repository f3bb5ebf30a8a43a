/*
 * Clickable settings row with a title, an optional summary and an optional icon, whose taps go to
 * an ArrowItemListener. After inflation it looks up its children, sets a ripple drawable as the
 * background of the whole row and makes the row itself the click target.
 */
package com.taltato.views.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.launcher.R;

public class NothingSettingArrowItemLayout extends RelativeLayout {

    private TextView titleView;
    private TextView summaryView;
    private ArrowItemListener callBack;
    private ImageView iconView;
    private RelativeLayout iconContainer;

    public NothingSettingArrowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindClick() {
        // The whole row is the touch target; with no listener set, a tap only shows the ripple.
        setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onItemClick();
            }
        });
    }

    private void applyBackground() {
        setBackground(getContext().getDrawable(R.drawable.nothing_setting_item_ripple));
    }

    private void getWidgets() {
        titleView = findViewById(R.id.layout_nothingsetting_arrow_item_title_textview);
        summaryView = findViewById(R.id.layout_nothingsetting_arrow_item_summary_textview);
        ImageView arrowView = findViewById(R.id.layout_nothingsetting_arrow_item_arrow_imageview);
        iconView = findViewById(R.id.item_icon);
        iconContainer = findViewById(R.id.item_icon_container);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getWidgets();
        applyBackground();
        bindClick();
    }

    public void setCallBack(ArrowItemListener callBack) {
        this.callBack = callBack;
    }

    public void setIcon(int resId) {
        // The container is shown here, so an icon appears only for rows that supply one through
        // this call.
        iconContainer.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    public void setSummary(String title) {
        // The summary view is made visible together with its text, so callers never need to toggle
        // its visibility separately.
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface ArrowItemListener {
        public void onItemClick();
    }
}
