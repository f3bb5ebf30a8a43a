// Stand-in for AOSP Launcher3 com.android.launcher3.views.OptionsPopupView: the popup of options a long press on the home screen's empty space opens (customisation, home settings, the widget picker), one row per option; and whether the device's wallpaper picker offers the style (wallpaper and style) screen.
package com.android.launcher3.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.util.ActivityJumper;
import com.android.launcher3.logging.StatsLogManager.EventEnum;
import com.android.launcher3.widget.picker.WidgetsFullSheet;

import java.util.ArrayList;
import java.util.List;

public class OptionsPopupView extends AbstractFloatingView {

    private final ActivityContext mActivityContext;

    public OptionsPopupView(Context context) {
        super(context, null, 0);
        mActivityContext = ActivityContext.lookupContext(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF2C2C2E);
    }

    public static boolean styleWallpapersExists(Context context) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER).setComponent(new ComponentName(
                context.getString(R.string.wallpaper_picker_package),
                "com.android.customization.picker.CustomizationPickerActivity"));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Shows the popup with a row per item at the target (in drag-layer coordinates). */
    public static <T extends Context & ActivityContext> OptionsPopupView show(T launcher,
            RectF targetRect, List<OptionItem> items, boolean shouldAddArrow) {
        OptionsPopupView popup = new OptionsPopupView(launcher);
        for (OptionItem item : items) {
            TextView row = new TextView(launcher);
            row.setText(item.label);
            row.setContentDescription(item.label);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * launcher.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(0xFFFFFFFF);
            row.setOnClickListener(v -> {
                if (item.clickListener.onLongClick(v)) popup.close(true);
            });
            popup.addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        BaseDragLayer.LayoutParams lp = new BaseDragLayer.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setX(targetRect.centerX());
        popup.setY(targetRect.centerY());
        launcher.getDragLayer().addView(popup, lp);
        popup.mIsOpen = true;
        return popup;
    }

    /**
     * The home screen's options at the long-pressed point: customisation and home settings, each
     * started through ActivityJumper with the tapped row as the view it opens from, and the widget
     * picker.
     */
    public static OptionsPopupView showDefaultOptions(Launcher launcher, float x, float y) {
        ArrayList<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem(launcher, R.string.customisation_settings_title, 0,
                null, ActivityJumper.INSTANCE::startCustomisationSettingsActivity));
        options.add(new OptionItem(launcher, R.string.home_settings_title, 0,
                null, ActivityJumper.INSTANCE::startHomeSettingsActivity));
        options.add(new OptionItem(launcher, R.string.widget_button_text, 0,
                null, OptionsPopupView::onWidgetsClicked));
        return show(launcher, new RectF(x, y, x, y), options, false);
    }

    private static boolean onWidgetsClicked(View view) {
        return openWidgets(Launcher.getLauncher(view.getContext())) != null;
    }

    /** Opens the widget picker; not in safe mode, where widgets are off. */
    public static WidgetsFullSheet openWidgets(Launcher launcher) {
        if (launcher.getPackageManager().isSafeMode()) {
            Toast.makeText(launcher, R.string.safemode_widget_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        return WidgetsFullSheet.show(launcher, true);
    }

    @Override
    protected void handleClose(boolean animate) {
        mIsOpen = false;
        mActivityContext.getDragLayer().removeView(this);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_OPTIONS_POPUP) != 0;
    }

    /** A tap outside the popup closes it. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && !mActivityContext.getDragLayer().isEventOverView(this, ev)) {
            close(true);
            return true;
        }
        return false;
    }

    /** One option: its label, icon, logged event and what a tap does. */
    public static class OptionItem {
        public final CharSequence label;
        public final int iconRes;
        public final EventEnum eventId;
        public final View.OnLongClickListener clickListener;

        public OptionItem(Context context, int labelRes, int iconRes, EventEnum eventId,
                View.OnLongClickListener clickListener) {
            this.label = context.getText(labelRes);
            this.iconRes = iconRes;
            this.eventId = eventId;
            this.clickListener = clickListener;
        }
    }
}
