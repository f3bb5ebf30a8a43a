/*
 * Resolves the two preview views of single_preview_item_layout and keeps the binding bookkeeping,
 * with nothing to bind. invalidateAll sets mDirtyFlags to 0x1 and requests a rebind.
 * executeBindings only clears it again, and hasPendingBindings reports whether that clearing is
 * still due. setVariable and onFieldChange refuse everything, because the layout declares no
 * variable and observes no field.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

/** single_preview_item_layout has no variables: the binding only finds its two views. */
public class SinglePreviewItemLayoutBindingImpl extends SinglePreviewItemLayoutBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Both views are found by id: wallpaper_surface into slot 1 and home_screen_preview into
        // slot 2, with the root in slot 0.
        sViewsWithIds.put(R.id.wallpaper_surface, 1);
        sViewsWithIds.put(R.id.home_screen_preview, 2);
    }

    public SinglePreviewItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 3 slots: the root plus the two views mapped by id.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private SinglePreviewItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The superclass takes the home screen preview first, so slot 2 is passed before slot 1.
        super(bindingComponent, root, 0,
                (com.taltato.launcher.setting.view.HomeScreenPreview) bindings[2],
                (com.taltato.launcher.setting.view.NTWallpaperPreview) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // The layout declares no variables, so every id is reported as unknown.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, because there are no expressions to evaluate.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set, and the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
