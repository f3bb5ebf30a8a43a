package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding DataBinderMapperImpl makes for folder_cover_image_item: it binds no views and no variables. */
public class FolderCoverImageItemBindingImpl extends UnboundLayoutBinding {

    public FolderCoverImageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
