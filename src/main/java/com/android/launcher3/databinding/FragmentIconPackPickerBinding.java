/*
 * Declares the four views of fragment_icon_pack_picker as public fields that the concrete binding
 * fills in its constructor; inflate asks data binding for that concrete class.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.launcher3.R;

/** Binding for fragment_icon_pack_picker: the preview pages, the pack switch and the pack list. */
public abstract class FragmentIconPackPickerBinding extends ViewDataBinding {

  @NonNull public final LinearLayout containerIconPackSwitch;

  @NonNull public final RecyclerView iconPackListView;

  @NonNull public final ViewPager2 previewViewPager;

  @NonNull public final Switch switchSettings;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass watches; the
   * implementation passes zero.
   */
  protected FragmentIconPackPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout containerIconPackSwitch, RecyclerView iconPackListView,
      ViewPager2 previewViewPager, Switch switchSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerIconPackSwitch = containerIconPackSwitch;
    this.iconPackListView = iconPackListView;
    this.previewViewPager = previewViewPager;
    this.switchSettings = switchSettings;
  }

  @NonNull
  public static FragmentIconPackPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller adds the root itself, and the default binding component
    // from DataBindingUtil is used.
    return ViewDataBinding.<FragmentIconPackPickerBinding>inflateInternal(inflater,
        R.layout.fragment_icon_pack_picker, null, false, DataBindingUtil.getDefaultComponent());
  }
}
