/*
 * Shared base for bindings whose layout has nothing to bind. Both constructors map only the root
 * slot, clear its tag, register the root and call invalidateAll. The one-view form serves ordinary
 * layouts. The array form serves layouts inflated to several roots and takes the first as the
 * binding's root. Subclasses may look up their views after super returns.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** A binding DataBinderMapperImpl makes for a layout that binds no views and no variables. */
public abstract class UnboundLayoutBinding extends ViewDataBinding {

    protected UnboundLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields: nothing is observed, so onFieldChange is never needed.
        super(bindingComponent, root, 0);
        ((View) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    protected UnboundLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // An empty roots array throws ArrayIndexOutOfBoundsException here.
        super(bindingComponent, roots[0], 0);
        ((View) ViewDataBinding.mapBindings(bindingComponent, roots, 1, null, null)[0]).setTag(null);
        // Every root is registered, not only the first.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the single bit used, and any non-zero value counts as pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so a pass only clears the pending state.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
