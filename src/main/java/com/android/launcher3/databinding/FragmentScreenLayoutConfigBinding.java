/*
 * Declares the apply button, the preview pager and the bindable ScreenLayoutViewModel of
 * fragment_screen_layout_config; the concrete binding fills the views and reacts when setViewModel
 * is called.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.android.launcher3.R;
import com.taltato.launcher.setting.screenlayout.ScreenLayoutViewModel;

/** Binding for fragment_screen_layout_config: the preview pages and the apply button of mViewModel. */
public abstract class FragmentScreenLayoutConfigBinding extends ViewDataBinding {

  @NonNull public final Button applyButton;

  @NonNull public final ViewPager2 previewViewPager;

  /**
   * Stored by the subclass's setViewModel; getViewModel returns it, and it is null until set.
   */
  @Bindable protected ScreenLayoutViewModel mViewModel;

  protected FragmentScreenLayoutConfigBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button applyButton, ViewPager2 previewViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyButton = applyButton;
    this.previewViewPager = previewViewPager;
  }

  /**
   * Implemented by the concrete binding, which stores the model, marks it dirty and requests a
   * rebind.
   */
  public abstract void setViewModel(@Nullable ScreenLayoutViewModel viewModel);

  @Nullable
  public ScreenLayoutViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentScreenLayoutConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and left unattached, using DataBindingUtil's default component; the
    // caller adds the root.
    return ViewDataBinding.<FragmentScreenLayoutConfigBinding>inflateInternal(inflater,
        R.layout.fragment_screen_layout_config, null, false, DataBindingUtil.getDefaultComponent());
  }
}
