/*
 * Renders one notification as a rounded card inside a popup and fades it as it is swiped aside.
 * The constructor builds the rounded background, onFinishInflate looks up the child views, and
 * bindNotification then fills them from a NotificationInfo, so inflation must finish before
 * binding. The bound NotificationInfo is the state that isDismissable, dismissNotification and
 * getNotificationInfo all read. dismissNotification cancels that notification through the
 * launcher's popup data provider and logs the dismissal.
 */
package com.taltato.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.ui.utils.UiUtilities;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.logging.StatsLogManager;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.notification.NotificationInfo;
import com.android.launcher3.notification.NotificationListener;
import com.taltato.launcher.R;

import java.util.Date;

@TargetApi(Build.VERSION_CODES.N)
public class NothingNotificationMainView extends LinearLayout
        {

    /**
     * One shared, empty ItemInfo used as the tag for every bound card; it carries no data from the
     * notification.
     */
    public static final ItemInfo PLACEHOLDER_ITEM_INFO = new ItemInfo();

    private TextView titleView;
    private TextView summaryView;
    private TextView timeView;
    private NothingCircleImageView iconView;
    private View mainView;
    private NotificationInfo notificationInfo;
    /**
     * Built once in the constructor with an 8 dp corner radius and set as this view's background.
     */
    private final GradientDrawable backgroundDrawable;

    public NothingNotificationMainView(Context context) {
        this(context, null);
    }

    public NothingNotificationMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NothingNotificationMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NothingNotificationMainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        int radiusdp = 8;
        float bgRadius = UiUtilities.dpToPx(radiusdp);

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(getResources().getColor(R.color.nothing_popup_item_bg_color_3, null));
        backgroundDrawable.setCornerRadius(bgRadius);
        setBackground(backgroundDrawable);
    }

    /**
     * The offset is the drag as a fraction of the width, and its sign gives the direction. Below
     * 0.4 everything stays opaque. From 0.4 to 0.6 only the content fades, so 0.5 gives content
     * alpha 0.5. From 0.6 to 0.7 the whole card fades, so 0.65 gives card alpha 0.5, and elevation
     * is dropped to zero.
     */
    public void updateSwipeAlpha(float offset){
        float absOffset = Math.abs(offset);
        final int width = getWidth();
        if(absOffset < 0.4f){
            setAlpha(1f);
            setContentAlpha(1f);
        } else if(absOffset < 0.6f){
            setAlpha(1f);
            float v = Utilities.mapToRange(absOffset, 0.4f, 0.6f, 1f, 0f, Interpolators.LINEAR);
            setContentAlpha(v);
        } else{
            float v = Utilities.mapToRange(absOffset, 0.6f, 0.7f, 1f, 0f, Interpolators.LINEAR);
            setAlpha(v);
            setContentAlpha(0f);
            setElevation(0f);
        }
        // Translation is proportional to the width, so an offset of -0.5 on a 400 px card moves it
        // 200 px to the left.
        setTranslationX(width * offset);
    }

    public void setNotificationCount(int count) {
        if(count > 1) {
            String string = String.valueOf(count);
        }
    }

    public void bindNotification(final NotificationInfo notification){
        notificationInfo = notification;

        // A null notification is still stored, so isDismissable then returns false, but the child
        // views keep their earlier text and icon.
        if(notificationInfo == null) {
            return;
        }

        // Marks the notification as shown only while the listener service is connected; otherwise
        // binding goes on without marking it.
        NotificationListener listener = NotificationListener.getInstanceIfConnected();
        if (listener != null) {
            listener.setNotificationsShown(new String[]{notificationInfo.notificationKey});
        }

        CharSequence title = notificationInfo.title;
        CharSequence text = notificationInfo.text;
        // When title or text is empty, whichever is non-empty goes into the title on up to two
        // lines and the summary is hidden.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(text)){
            titleView.setMaxLines(2);
            titleView.setText(! TextUtils.isEmpty(title) ? title.toString() : text.toString());
            summaryView.setVisibility(GONE);
        } else {
            titleView.setText(title.toString());
            summaryView.setText(text.toString());
        }

        Context context = getContext();
        // Age in whole minutes since the post time, truncated. For example, 150 minutes takes the
        // hour branch and shows 2, and 3000 minutes shows 2 days.
        int timeMins = (int)((new Date().getTime() - notificationInfo.mPostTime) / 1000 / 60);
        if(timeMins < 60){
            timeView.setText(context.getString(R.string.time_for_min, timeMins));
        } else if(timeMins < 24 * 60){
            timeView.setText(context.getString(R.string.time_for_hour, timeMins / 60));
        } else {
            timeView.setText(context.getString(R.string.time_for_day, timeMins / 60 / 24));
        }

        iconView.setBackground(notificationInfo.getIconForBackground(getContext(), Color.WHITE));

        // The NotificationInfo itself serves as the click listener, and it is attached only when
        // it carries an intent.
        if(notificationInfo.intent != null){
            setOnClickListener(notificationInfo);
        }

        setTag(PLACEHOLDER_ITEM_INFO);
    }

    public boolean isDismissable(){
        return notificationInfo != null && notificationInfo.dismissable;
    }

    public void dismissNotification(){
        // Uses the key of the stored notification, so a notification must be bound first.
        final Launcher launcher = Launcher.getLauncher(getContext());
        launcher.getPopupDataProvider().cancelNotification(notificationInfo.notificationKey);
        launcher.getStatsLogManager().logger().log(StatsLogManager.LauncherEvent.LAUNCHER_NOTIFICATION_DISMISSED);
    }

    public NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.layout_nothing_app_popup_notification_title_textview);
        summaryView = findViewById(R.id.layout_nothing_app_popup_notification_summary_textview);
        timeView = findViewById(R.id.layout_nothing_app_popup_notification_time_textview);
        iconView = findViewById(R.id.layout_nothing_app_popup_notification_icon_imageview);
        mainView = findViewById(R.id.layout_nothing_app_popup_notification_main_view);
    }

    /**
     * Fades only the icon and the text block, leaving the card background at its own alpha.
     * updateSwipeAlpha uses this in the 0.4 to 0.6 band.
     */
    public void setContentAlpha(float alpha){
        iconView.setAlpha(alpha);
        mainView.setAlpha(alpha);
    }

    public void setContentTranslationX(float translationX){
        iconView.setTranslationX(translationX);
        mainView.setTranslationX(translationX);
    }
}
