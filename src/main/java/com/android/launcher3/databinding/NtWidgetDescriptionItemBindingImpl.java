package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding DataBinderMapperImpl makes for nt_widget_description_item: it binds no views and no variables. */
public class NtWidgetDescriptionItemBindingImpl extends UnboundLayoutBinding {

    public NtWidgetDescriptionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
