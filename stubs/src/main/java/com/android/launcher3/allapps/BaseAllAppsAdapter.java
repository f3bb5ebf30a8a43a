// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.BaseAllAppsAdapter: the drawer's list adapter; shows each row item (an app icon, or a row of another kind).
package com.android.launcher3.allapps;

import com.android.launcher3.touch.ItemLongClickListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.R;
import com.android.launcher3.allapps.search.SearchAdapterProvider;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.ItemInfoWithIcon;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.views.ActivityContext;

public abstract class BaseAllAppsAdapter<T extends Context & ActivityContext>
        extends RecyclerView.Adapter<BaseAllAppsAdapter.ViewHolder> {

    public static final int VIEW_TYPE_ICON = 1 << 1;
    public static final int VIEW_TYPE_EMPTY_SEARCH = 1 << 2;
    public static final int VIEW_TYPE_ALL_APPS_DIVIDER = 1 << 3;

    /** Whether the view type is one of the types of this mask. */
    public static boolean isViewType(int viewType, int viewTypeMask) {
        return (viewType & viewTypeMask) != 0;
    }

    protected final T mActivityContext;
    protected final AlphabeticalAppsList<T> mApps;
    protected final LayoutInflater mLayoutInflater;
    protected final SearchAdapterProvider mAdapterProvider;

    public BaseAllAppsAdapter(T activityContext, LayoutInflater inflater,
            AlphabeticalAppsList<T> apps, SearchAdapterProvider adapterProvider) {
        mActivityContext = activityContext;
        mApps = apps;
        mLayoutInflater = inflater;
        mAdapterProvider = adapterProvider;
    }

    /** A row view of the drawer's list. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    /** One row item of the drawer's list. */
    public static class AdapterItem {
        public final int viewType;
        public ItemInfoWithIcon itemInfo;
        public int rowIndex;
        public int rowAppIndex;

        public AdapterItem(int viewType) {
            this.viewType = viewType;
        }

        /** An app's icon. */
        public static AdapterItem asApp(AppInfo appInfo) {
            AdapterItem item = new AdapterItem(VIEW_TYPE_ICON);
            item.itemInfo = appInfo;
            return item;
        }

        /** Whether this row counts as a result for accessibility (an app icon does). */
        public boolean isCountedForAccessibility() {
            return viewType == VIEW_TYPE_ICON;
        }

        /** Whether both items stand for the same row (same kind, same item). */
        public boolean isSameAs(AdapterItem other) {
            return other.viewType == viewType && other.getClass() == getClass()
                    && (itemInfo == null ? other.itemInfo == null
                    : other.itemInfo != null && itemInfo.id == other.itemInfo.id
                        && String.valueOf(itemInfo.getTargetComponent())
                            .equals(String.valueOf(other.itemInfo.getTargetComponent())));
        }

        /** Whether the row shows the same content (the same item object). */
        public boolean isContentSame(AdapterItem other) {
            return itemInfo == other.itemInfo;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The provider is asked before the built-in types here; Launcher3 asks it only about view
        // types that it does not handle itself.
        if (mAdapterProvider != null && mAdapterProvider.isViewSupported(viewType)) {
            return mAdapterProvider.onCreateViewHolder(mLayoutInflater, parent, viewType);
        }
        if (viewType == VIEW_TYPE_ICON) {
            BubbleTextView icon = (BubbleTextView) mLayoutInflater.inflate(R.layout.all_apps_icon, parent, false);
            icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mActivityContext.getDeviceProfile().allAppsCellHeightPx));
            icon.setOnClickListener(mActivityContext.getItemOnClickListener());
            if (mActivityContext instanceof com.android.launcher3.Launcher) {
                icon.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS);
            }
            return new ViewHolder(icon);
        }
        // Any other type gets a blank row of zero height in this stub; Launcher3 inflates the
        // empty-search and divider rows and throws on unknown types.
        View row = new View(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mAdapterProvider != null && mAdapterProvider.isViewSupported(holder.getItemViewType())) {
            mAdapterProvider.onBindView(holder, position);
            return;
        }
        // Only icon rows are bound here; Launcher3 also fills the empty-search row.
        if (holder.getItemViewType() == VIEW_TYPE_ICON) {
            AdapterItem item = mApps.getAdapterItems().get(position);
            BubbleTextView icon = (BubbleTextView) holder.itemView;
            icon.applyFromApplicationInfo((AppInfo) item.itemInfo);
        }
    }

    @Override
    public int getItemCount() {
        return mApps.getAdapterItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return mApps.getAdapterItems().get(position).viewType;
    }

    /** The list's layout manager. */
    public abstract RecyclerView.LayoutManager getLayoutManager();
}
