/*
 * Adapts the widgets bottom sheet with its own cell layout, scrim color and rounded background,
 * and lets it open for one search result. showForSearch stores a header entry, which
 * getWidgetItemList then returns in place of the parent's list while onWidgetsBound rebuilds the
 * cells. It then titles the sheet with the entry's package and animates it open.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.widget.model.WidgetsListHeaderEntry;

import java.util.List;

public class NTWidgetsBottomSheet extends WidgetsBottomSheet {

    private WidgetsListHeaderEntry headerEntry;

    public NTWidgetsBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NTWidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected WidgetCell addItemCell(WidgetTableRow widgetCellHorizontalContainer) {
        // Inflated with attachToRoot false so the cell is configured before being added to the row
        // explicitly.
        WidgetCell widget = (WidgetCell) LayoutInflater.from(getContext()).inflate(
                R.layout.nt_widget_cell, widgetCellHorizontalContainer, false);

        final View preview = widget.findViewById(R.id.widget_preview_container);
        // Clicks and long clicks on the preview go to this sheet's own handlers.
        preview.setOnClickListener(this);
        preview.setOnLongClickListener(this);

        widget.setAnimatePreview(false);
        widget.setSourceContainer(-112);
        widgetCellHorizontalContainer.addView(widget);
        return widget;
    }

    @Override
    protected int getScrimColor(Context context) {
        // Reads the color through the view's own context; the context argument is not used.
        return getContext().getColor(R.color.popup_view_mask_bg_color);
    }

    @Override
    protected List<WidgetItem> getWidgetItemList() {
        // Widgets of the entry chosen from search take precedence over the default list
        if (headerEntry != null)
            return headerEntry.mWidgets;
        return super.getWidgetItemList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Drawable bg = getContext().getDrawable(R.drawable.nt_bg_rounded_corner_bottom_sheet);
        setContentBackgroundWithParent(bg, mContent);
    }

    /**
     * The entry must be non-null, since its package item supplies the title.
     */
    public void showForSearch(WidgetsListHeaderEntry headerEntry) {
        this.headerEntry = headerEntry;
        // Runs after the entry is stored so the rebuilt cells use that entry's widgets.
        onWidgetsBound();
        TextView tv = findViewById(R.id.title);
        tv.setText(headerEntry.mPkgItem.title);

        attachToContainer();
        // Cleared just before animateOpen so the sheet counts as closed when the open animation
        // starts.
        mIsOpen = false;
        animateOpen();
    }
}
