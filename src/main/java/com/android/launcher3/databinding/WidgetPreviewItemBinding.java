/*
 * Exposes typed references to the five views of the widget preview item layout and inflates that
 * layout through the data binding framework. The three-argument inflate passes the default binding
 * component to the four-argument form, which hands R.layout.widget_preview_item to
 * ViewDataBinding.inflateInternal. A concrete subclass fills the view fields through the protected
 * constructor.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;
import com.android.launcher3.widget.WidgetImageView;
import com.taltato.launcher.widgets.view.HostViewPreviewContainer;

public abstract class WidgetPreviewItemBinding extends ViewDataBinding {
  @NonNull
  public final Space anchorDot;

  @NonNull
  public final HostViewPreviewContainer hostViewContainer;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final ConstraintLayout previewContainer;

  @NonNull
  public final WidgetImageView previewImg;

  /**
   * Each view field is final and set once here, so a binding keeps referring to the same views for
   * its whole life; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected WidgetPreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space anchorDot, HostViewPreviewContainer hostViewContainer, ImageView ivRemove,
      ConstraintLayout previewContainer, WidgetImageView previewImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anchorDot = anchorDot;
    this.hostViewContainer = hostViewContainer;
    this.ivRemove = ivRemove;
    this.previewContainer = previewContainer;
    this.previewImg = previewImg;
  }

  @NonNull
  public static WidgetPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers that pass no component get the same result as the deprecated overload given
    // DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass straight through, so the caller decides whether the inflated
    // layout is added to root.
    return ViewDataBinding.<WidgetPreviewItemBinding>inflateInternal(inflater, R.layout.widget_preview_item, root, attachToRoot, component);
  }
}
