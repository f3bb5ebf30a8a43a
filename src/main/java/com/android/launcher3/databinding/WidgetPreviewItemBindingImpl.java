/*
 * Concrete binding for the widget preview item layout that maps view IDs to slots in a bindings
 * array and wires those views into the base class fields. The constructor runs mapBindings over
 * the root with six slots, where slot 0 is the root LinearLayout and slots 1 to 5 come from the ID
 * table in the static block. It then tags the root and calls invalidateAll. With no variables or
 * observed fields, executeBindings only clears the dirty flag that invalidateAll sets.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;
import com.android.launcher3.widget.WidgetImageView;
import com.taltato.launcher.widgets.view.HostViewPreviewContainer;

public class WidgetPreviewItemBindingImpl extends WidgetPreviewItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each value is the array slot mapBindings fills for that ID; the constructor casts
    // bindings[1] to bindings[5] by these same indices, so the table and the casts must change
    // together.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.preview_container, 1);
    sViewsWithIds.put(R.id.host_view_container, 2);
    sViewsWithIds.put(R.id.preview_img, 3);
    sViewsWithIds.put(R.id.anchor_dot, 4);
    sViewsWithIds.put(R.id.iv_remove, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Nonzero means a rebind is pending: invalidateAll sets it to 1 and executeBindings clears it to
   * 0.
   */
  private long mDirtyFlags = -1L;

  public WidgetPreviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots hold the root plus the five IDs in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private WidgetPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (Space) bindings[4]
        , (HostViewPreviewContainer) bindings[2]
        , (ImageView) bindings[5]
        , (ConstraintLayout) bindings[1]
        , (WidgetImageView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Every read and write of mDirtyFlags here happens under this object's lock, so
    // hasPendingBindings sees the value last set by invalidateAll or executeBindings.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variable id and value and ignores both, so nothing is stored and no rebind is
    // requested.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed to the base is 0, so no observed field can trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No expressions are evaluated; clearing the flag makes hasPendingBindings return false
        // until the next invalidateAll.
        mDirtyFlags = 0;
    }
  }
}
