package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding DataBinderMapperImpl makes for nt_widget_picker_details (bound from one or more roots): it binds no views and no variables. */
public class NtWidgetPickerDetailsBindingImpl extends NtWidgetPickerDetailsBinding {

    public NtWidgetPickerDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots);
    }
}
