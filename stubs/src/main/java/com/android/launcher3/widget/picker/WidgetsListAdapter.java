// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsListAdapter: the widget picker's list of app widget packages (a header row each, this launcher's header and empty rows) and its order of package rows (by label).
package com.android.launcher3.widget.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.recyclerview.ViewHolderBinder;
import com.android.launcher3.widget.model.WidgetListSpaceEntry;
import com.android.launcher3.widget.model.WidgetsListBaseEntry;
import com.android.launcher3.widget.model.WidgetsListHeaderEntry;
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo;
import com.taltato.launcher.widgets.ContentEmptyBinder;
import com.taltato.launcher.widgets.FirstHeaderBinder;
import com.taltato.launcher.widgets.NtWidgetsHeaderEntry;
import com.taltato.launcher.widgets.WidgetsListEmptyEntry;
import com.taltato.launcher.widgets.WidgetsListHeaderBinder;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntSupplier;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WidgetsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_SPACE = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_FIRST_HEADER = 2;
    private static final int VIEW_TYPE_EMPTY = 3;

    /** Header row flags the header binder reads. */
    private static final int POSITION_FIRST = 1;
    private static final int POSITION_LAST = 4;

    private final List<WidgetsListBaseEntry> mVisibleEntries = new ArrayList<>();
    private final WidgetsSpaceViewHolderBinder mSpaceBinder;
    private final ViewHolderBinder mHeaderBinder;
    private final ViewHolderBinder mFirstHeaderBinder;
    private final ViewHolderBinder mEmptyBinder;

    public WidgetsListAdapter(Context context, LayoutInflater layoutInflater,
            IntSupplier emptySpaceHeightProvider) {
        mSpaceBinder = new WidgetsSpaceViewHolderBinder(emptySpaceHeightProvider);
        mHeaderBinder = new WidgetsListHeaderBinder(layoutInflater);
        mFirstHeaderBinder = new FirstHeaderBinder(layoutInflater);
        mEmptyBinder = new ContentEmptyBinder(layoutInflater);
    }

    /** Whether the entry is a card group (listed on this launcher's own pages, not here). */
    public static boolean isCardEntry(WidgetsListBaseEntry entry) {
        return entry.mPkgItem instanceof CardWidgetPackageItemInfo;
    }

    /**
     * Shows the header rows (this launcher's header entries) and then the entries, under a space
     * row as high as the sheet's header.
     */
    public void setWidgets(List<? extends WidgetsListBaseEntry> entries,
            List<? extends WidgetsListBaseEntry> headerEntries) {
        mVisibleEntries.clear();
        mVisibleEntries.add(new WidgetListSpaceEntry());
        mVisibleEntries.addAll(headerEntries);
        mVisibleEntries.addAll(entries);
        notifyDataSetChanged();
    }

    /** Whether the list shows a widget package (not only its space and empty rows). */
    public boolean hasVisibleEntries() {
        for (WidgetsListBaseEntry entry : mVisibleEntries) {
            if (!(entry instanceof WidgetListSpaceEntry) && !(entry instanceof WidgetsListEmptyEntry)) {
                return true;
            }
        }
        return false;
    }

    public List<WidgetsListBaseEntry> getItems() {
        return mVisibleEntries;
    }

    @Override
    public int getItemCount() {
        return mVisibleEntries.size();
    }

    @Override
    public int getItemViewType(int position) {
        WidgetsListBaseEntry entry = mVisibleEntries.get(position);
        if (entry instanceof WidgetListSpaceEntry) return VIEW_TYPE_SPACE;
        if (entry instanceof NtWidgetsHeaderEntry) return VIEW_TYPE_FIRST_HEADER;
        if (entry instanceof WidgetsListEmptyEntry) return VIEW_TYPE_EMPTY;
        return VIEW_TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_SPACE: return mSpaceBinder.newViewHolder(parent);
            case VIEW_TYPE_FIRST_HEADER: return mFirstHeaderBinder.newViewHolder(parent);
            case VIEW_TYPE_EMPTY: return mEmptyBinder.newViewHolder(parent);
            default: return mHeaderBinder.newViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WidgetsListBaseEntry entry = mVisibleEntries.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SPACE:
                mSpaceBinder.bindViewHolder(holder, (WidgetListSpaceEntry) entry, position, null);
                break;
            case VIEW_TYPE_FIRST_HEADER:
                mFirstHeaderBinder.bindViewHolder(holder, entry, position, null);
                break;
            case VIEW_TYPE_EMPTY:
                mEmptyBinder.bindViewHolder(holder, entry, position, null);
                break;
            default:
                mHeaderBinder.bindViewHolder(holder, entry, headerFlags(position), null);
                break;
        }
    }

    /** Whether the header row is the first and/or the last of the header rows. */
    private int headerFlags(int position) {
        int flags = 0;
        if (position == 0 || !(mVisibleEntries.get(position - 1) instanceof WidgetsListHeaderEntry)) {
            flags |= POSITION_FIRST;
        }
        if (position == mVisibleEntries.size() - 1
                || !(mVisibleEntries.get(position + 1) instanceof WidgetsListHeaderEntry)) {
            flags |= POSITION_LAST;
        }
        return flags;
    }

    /** Orders the widget list's package rows by their labels, as the locale sorts them. */
    public static class WidgetListBaseRowEntryComparator implements Comparator<WidgetsListBaseEntry> {

        private final Collator mCollator = Collator.getInstance();

        @Override
        public int compare(WidgetsListBaseEntry a, WidgetsListBaseEntry b) {
            return mCollator.compare(String.valueOf(a.mPkgItem.title), String.valueOf(b.mPkgItem.title));
        }
    }
}
