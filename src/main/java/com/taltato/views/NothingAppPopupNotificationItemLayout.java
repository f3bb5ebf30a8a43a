/*
 * RelativeLayout for one notification row in an app popup that, once its XML children are
 * inflated, looks up its title, summary, circular icon and time views by id and then runs listener
 * and style setup in that order.
 */
package com.taltato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.launcher.R;
import com.taltato.launcher.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NothingAppPopupNotificationItemLayout extends RelativeLayout {

    public NothingAppPopupNotificationItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initStyle() {

    }

    private void initListeners() {

    }

    private void getWidgets() {
        TextView titleTextView = findViewById(R.id.layout_nothing_app_popup_notification_title_textview);
        TextView summaryTextView = findViewById(R.id.layout_nothing_app_popup_notification_summary_textview);
        CircleImageView iconImageView = findViewById(R.id.layout_nothing_app_popup_notification_icon_imageview);
        TextView timeTextView = findViewById(R.id.layout_nothing_app_popup_notification_time_textview);

        List<TextView> listText = new ArrayList<>();
    }

     /**
      * findViewById can only see the children after inflation has completed, so the lookups are
      * made here instead of in the constructor.
      */
     @Override
     protected void onFinishInflate() {
         super.onFinishInflate();

        getWidgets();
        initListeners();
        initStyle();
     }
}
