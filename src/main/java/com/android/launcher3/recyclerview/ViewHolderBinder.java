package com.android.launcher3.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binder class for a list in RecyclerView. Handles binding and unbinding view holders for the list.
 */
public interface ViewHolderBinder<T, V extends RecyclerView.ViewHolder> {

    /**
     * Create a new view holder to include in the list
     */
    V newViewHolder(ViewGroup parent);

    /**
     * Binds an existing view to a data item.
     * @param holder The view to bind the item to.
     * @param item The item to bind to the view and should be used to configure UI inside the view
     *             holder
     * @param position The position of the given item in the data set
     * @param payloads payload passed in
     */
    void bindViewHolder(V holder, T item, int position, List<Object> payloads);

    /**
     * Unbinds the holder from the list. Can be used to perform clean up.
     */
    default void unbindViewHolder(V holder) { }

}
