/*
 * Declares the binding for one preview page, a HomeScreenPreview above an NTWallpaperPreview. The
 * generated subclass finds both views and passes them in, and the constructor only stores them.
 * inflate returns that subclass for single_preview_item_layout. There is no variable, so the two
 * fields are all a caller gets.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;
import com.taltato.launcher.setting.view.HomeScreenPreview;
import com.taltato.launcher.setting.view.NTWallpaperPreview;

/** Binding for single_preview_item_layout: one preview page, the home screen over the wallpaper. */
public abstract class SinglePreviewItemLayoutBinding extends ViewDataBinding {

  @NonNull public final HomeScreenPreview homeScreenPreview;

  @NonNull public final NTWallpaperPreview wallpaperSurface;

  protected SinglePreviewItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HomeScreenPreview homeScreenPreview,
      NTWallpaperPreview wallpaperSurface) {
    // Zero local fields are passed up by the subclass, since nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.homeScreenPreview = homeScreenPreview;
    this.wallpaperSurface = wallpaperSurface;
  }

  @NonNull
  public static SinglePreviewItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The binding type comes from the layout id, so this resource and class must stay paired.
    return ViewDataBinding.<SinglePreviewItemLayoutBinding>inflateInternal(inflater,
        R.layout.single_preview_item_layout, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
