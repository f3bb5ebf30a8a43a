/*
 * Declares the typed binding for one icon pack entry: the three views the generated subclass
 * resolves and passes in, and the view model it shows. Callers get an instance from inflate and
 * then call setViewModel. The subclass decides what setting the model triggers. getViewModel
 * returns whatever the subclass last stored in mViewModel.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

import ui.iconpack.IconPackItemViewModel;

/** Binding for single_icon_pack_item_layout: a pack's icon, its ring and its name, from mViewModel. */
public abstract class SingleIconPackItemLayoutBinding extends ViewDataBinding {

  @NonNull public final LinearLayout bgCircleRing;

  @NonNull public final ImageView iconPackImage;

  @NonNull public final TextView iconPackTitle;

  @Bindable protected IconPackItemViewModel mViewModel;

  /**
   * The views arrive already resolved, so this only stores them. _localFieldCount is the number of
   * observed fields the subclass tracks.
   */
  protected SingleIconPackItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bgCircleRing, ImageView iconPackImage,
      TextView iconPackTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgCircleRing = bgCircleRing;
    this.iconPackImage = iconPackImage;
    this.iconPackTitle = iconPackTitle;
  }

  /**
   * Abstract so that the subclass can store the value and also raise its dirty flags and schedule
   * a rebind.
   */
  public abstract void setViewModel(@Nullable IconPackItemViewModel viewModel);

  @Nullable
  public IconPackItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SingleIconPackItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The mapper returns the subclass made for single_icon_pack_item_layout.
    return ViewDataBinding.<SingleIconPackItemLayoutBinding>inflateInternal(inflater,
        R.layout.single_icon_pack_item_layout, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
