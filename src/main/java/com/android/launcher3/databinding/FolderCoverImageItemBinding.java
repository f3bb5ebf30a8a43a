/*
 * Inflates or wraps a folder_cover_image_item view and keeps its single image view, found once by
 * ID.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.launcher3.R;

/** View binding for the folder_cover_image_item layout: one image cover. */
public final class FolderCoverImageItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  private FolderCoverImageItemBinding(@NonNull View rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderCoverImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but not attached; when attachToParent is true
    // the root is added here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.folder_cover_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderCoverImageItemBinding bind(@NonNull View rootView) {
    // Works on any root that contains R.id.icon, whether it was inflated here or elsewhere.
    return new FolderCoverImageItemBinding(rootView, rootView.findViewById(R.id.icon));
  }
}
