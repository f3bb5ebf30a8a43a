/*
 * A settings row with a title and an optional summary. The child views are looked up in
 * onFinishInflate, so setTitle and setSummary work only after inflation.
 */
package com.taltato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.launcher.R;

public class NothingSettingTextItemLayout extends LinearLayout {

    private TextView titleView;
    private TextView summaryView;

    public NothingSettingTextItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void getWidgets(){
        titleView = findViewById(R.id.layout_nothingsetting_text_item_title_textview);
        summaryView = findViewById(R.id.layout_nothingsetting_text_item_summary_textview);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getWidgets();
    }

    public void setSummary(String summary){
        // The summary is made visible on every call, even for an empty string.
        summaryView.setVisibility(View.VISIBLE);
        summaryView.setText(summary);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
