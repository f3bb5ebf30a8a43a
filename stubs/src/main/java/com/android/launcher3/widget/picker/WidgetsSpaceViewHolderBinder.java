// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsSpaceViewHolderBinder: makes and binds the empty space row of a widget list, as high as its supplier says.
package com.android.launcher3.widget.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.widget.model.WidgetListSpaceEntry;

import java.util.List;
import java.util.function.IntSupplier;

/**
 * Unlike Launcher3's class, this stub does not implement ViewHolderBinder, so it cannot be passed
 * where the widget list expects one of its binders.
 */
public class WidgetsSpaceViewHolderBinder {

    private final IntSupplier mEmptySpaceHeightProvider;

    public WidgetsSpaceViewHolderBinder(IntSupplier emptySpaceHeightProvider) {
        mEmptySpaceHeightProvider = emptySpaceHeightProvider;
    }

    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        View space = new View(parent.getContext());
        space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new RecyclerView.ViewHolder(space) { };
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, WidgetListSpaceEntry data,
            int position, List<Object> payloads) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        int height = mEmptySpaceHeightProvider.getAsInt();
        if (lp.height != height) {
            lp.height = height;
            holder.itemView.setLayoutParams(lp);
        }
    }
}
