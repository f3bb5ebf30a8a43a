/*
 * Binds the app-grid picker layout to a GridPickerViewModel and exposes its views as final fields:
 * a card plus two option rows (4x5 and 5x5), each with a layout, image, radio button and text. It
 * holds the bound view model for subclasses to rebind from, and its static inflate methods build
 * an instance from R.layout.fragment_app_grid_picker through the data binding library.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taltato.launcher.R;

import viewmodel.GridPickerViewModel;

public abstract class FragmentAppGridPickerBinding extends ViewDataBinding {

  @NonNull public final CardView cardView;

  @NonNull public final ImageView image4x5;

  @NonNull public final ImageView image5x5;

  @NonNull public final ConstraintLayout layout4x5;

  @NonNull public final ConstraintLayout layout5x5;

  @NonNull public final RadioButton radioButton4x5;

  @NonNull public final RadioButton radioButton5x5;

  @NonNull public final TextView text4x5;

  @NonNull public final TextView text5x5;

  /**
   * Written by the subclass's setViewModel; stays null until a view model is bound, so
   * getViewModel can return null.
   */
  @Bindable protected GridPickerViewModel mViewModel;

  protected FragmentAppGridPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView image4x5, ImageView image5x5, ConstraintLayout layout4x5,
      ConstraintLayout layout5x5, RadioButton radioButton4x5, RadioButton radioButton5x5,
      TextView text4x5, TextView text5x5) {
    // The local field count tells the base class how many observable values this binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.image4x5 = image4x5;
    this.image5x5 = image5x5;
    this.layout4x5 = layout4x5;
    this.layout5x5 = layout5x5;
    this.radioButton4x5 = radioButton4x5;
    this.radioButton5x5 = radioButton5x5;
    this.text4x5 = text4x5;
    this.text5x5 = text5x5;
  }

  @Nullable
  public GridPickerViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentAppGridPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with whatever default component DataBindingUtil
    // currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAppGridPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource into root and returns the binding created
    // for it, typed by the explicit type argument.
    return ViewDataBinding.<FragmentAppGridPickerBinding>inflateInternal(inflater, R.layout.fragment_app_grid_picker, root, attachToRoot, component);
  }
}
