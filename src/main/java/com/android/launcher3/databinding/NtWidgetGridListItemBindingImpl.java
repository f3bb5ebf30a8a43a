package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding DataBinderMapperImpl makes for nt_widget_grid_list_item: its views, and no variables. */
public class NtWidgetGridListItemBindingImpl extends NtWidgetGridListItemBinding {

    public NtWidgetGridListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
