// Stand-in for AOSP Launcher3 com.android.launcher3.widget.WidgetsBottomSheet: the sheet of one app's widgets, opened from the app's popup, a table of widget cells in rows.
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.icons.cache.CacheLookupFlag;
import com.android.launcher3.R;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.LauncherAppWidgetInfo;
import com.android.launcher3.model.data.PackageItemInfo;
import com.android.launcher3.util.PackageUserKey;

import java.util.List;

import app.db.WidgetListHelper;

public class WidgetsBottomSheet extends BaseWidgetSheet {

    private static final int DEFAULT_CLOSE_DURATION = 200;

    /** The item whose popup opened the sheet. */
    protected ItemInfo mOriginalItemInfo;

    public WidgetsBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.widgets_bottom_sheet);
    }

    /** Lists the widgets of the item's app, with the app's name in the title, and slides in. */
    public void populateAndShow(ItemInfo itemInfo) {
        mOriginalItemInfo = itemInfo;
        CharSequence title = itemInfo.title;
        if (itemInfo instanceof LauncherAppWidgetInfo) {
            // A widget has no title of its own: the sheet takes its app's name.
            PackageItemInfo app = new PackageItemInfo(itemInfo.getTargetComponent().getPackageName(), itemInfo.user);
            LauncherAppState.getInstance(getContext()).getIconCache().getTitleAndIconForApp(app, CacheLookupFlag.DEFAULT_LOOKUP_FLAG);
            title = app.title;
        }
        ((TextView) findViewById(R.id.title)).setText(getContext().getString(
                R.string.widgets_bottom_sheet_title, title));
        onWidgetsBound();
        attachToContainer();
        mIsOpen = false;
        animateOpen();
    }

    /** The widgets the sheet lists: those of the original item's app and user. */
    protected List<WidgetItem> getWidgetItemList() {
        return mActivityContext.getPopupDataProvider().getWidgetsForPackageUser(
                new PackageUserKey(mOriginalItemInfo.getTargetComponent().getPackageName(),
                        mOriginalItemInfo.user));
    }

    /** Fills the table anew: the widgets in rows of one or two cells. */
    public void onWidgetsBound() {
        TableLayout widgetsTable = findViewById(R.id.widgets_table);
        widgetsTable.removeAllViews();
        for (List<WidgetItem> row : WidgetListHelper.INSTANCE.sortWidgets(getWidgetItemList())) {
            WidgetTableRow tableRow = new WidgetTableRow(getContext());
            for (WidgetItem item : row) {
                addItemCell(tableRow).applyFromCellItem(item);
            }
            widgetsTable.addView(tableRow);
        }
    }

    /** A cell added to the row: a tap on its preview shows its add button, a long press drags it. */
    protected WidgetCell addItemCell(WidgetTableRow parent) {
        WidgetCell widget = (WidgetCell) LayoutInflater.from(getContext()).inflate(
                R.layout.widget_cell, parent, false);
        View preview = widget.findViewById(R.id.widget_preview_container);
        preview.setOnClickListener(this);
        preview.setOnLongClickListener(this);
        widget.setAnimatePreview(false);
        widget.setSourceContainer(LauncherSettings.Favorites.CONTAINER_BOTTOM_WIDGETS_TRAY);
        parent.addView(widget);
        return widget;
    }

    protected void animateOpen() {
        if (mIsOpen || mOpenCloseAnimation.animationPlayer.isRunning()) return;
        mIsOpen = true;
        setUpOpenAnimation(getDefaultDuration());
        mOpenCloseAnimation.start();
    }

    @Override
    protected void handleClose(boolean animate) {
        handleClose(animate, DEFAULT_CLOSE_DURATION);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_WIDGETS_BOTTOM_SHEET) != 0;
    }
}
