/*
 * A small popup row for a notification on a folder, showing the title and icon of the folder app
 * that posted it. The constructor gives the row a rounded 8 dp background. onFinishInflate finds
 * the child views, and bindNotification then fills them.
 */
package com.taltato.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.ui.utils.UiUtilities;

import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.notification.NotificationInfo;
import com.taltato.launcher.R;

import java.util.ArrayList;

public class NothingSmallFolderNotificationItemLayout extends RelativeLayout  {

    private Context context;
    private TextView titleView;
    private NothingCircleImageView iconView;

    public NothingSmallFolderNotificationItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        int radiusdp = 8;
        float bgRadius = UiUtilities.dpToPx(radiusdp);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.nothing_popup_item_bg_color_2, null));
        shape.setCornerRadius(bgRadius);
        setBackground(shape);
    }

    private void getWidgets(){
        iconView = findViewById(R.id.layout_nothing_smallfolder_popup_notification_icon_imageview);
        titleView = findViewById(R.id.layout_nothing_smallfolder_popup_notification_title_textview);
    }

    public void bindNotification(NotificationInfo notification){
        // A null notification hides the whole row and skips binding.
        if (notification == null) {
            setVisibility(GONE);
            return;
        }

        String packageName = notification.mPackageName;

        // The cast requires the notification's item info to be a FolderInfo; any other type throws
        // ClassCastException.
        FolderInfo fi = (FolderInfo) notification.mItemInfo;
        ArrayList<WorkspaceItemInfo> apps = fi.contents;
        // A linear scan that stops at the first app whose target package matches. If none matches,
        // the title and icon keep their earlier values.
        for(int i=0;i<apps.size();i++){
            if(apps.get(i).getTargetPackage().equals(packageName)){
                titleView.setText(apps.get(i).title);

                // The icon is loaded by package name rather than taken from the matched item.
                Drawable icon = UiUtilities.loadAppIcon(context, packageName);
                iconView.setBackground(icon);

                break;
            }
        }

        // The listener is attached only when an intent exists; otherwise any listener set earlier
        // stays in place.
        if(notification.intent != null){
            setOnClickListener(notification);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        getWidgets();
    }
}
