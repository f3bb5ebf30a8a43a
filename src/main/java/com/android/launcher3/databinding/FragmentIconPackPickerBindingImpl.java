/*
 * Maps the layout's views into the parent binding's fields and keeps only a dirty flag, because
 * the layout has no variables or expressions; executeBindings just clears that flag.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

/** fragment_icon_pack_picker has no variables: the binding only finds its views. */
public class FragmentIconPackPickerBindingImpl extends FragmentIconPackPickerBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives each view ID its slot in the bindings array; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preview_view_pager, 1);
        sViewsWithIds.put(R.id.container_icon_pack_switch, 2);
        sViewsWithIds.put(R.id.switch_settings, 3);
        sViewsWithIds.put(R.id.icon_pack_list_view, 4);
    }

    public FragmentIconPackPickerBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // mapBindings fills five slots: the root plus the four IDs above.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentIconPackPickerBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Each argument is cast from the slot its ID was given, so the slots and the casts must
        // stay in step.
        super(bindingComponent, root, 0,
                (android.widget.LinearLayout) bindings[2],
                (androidx.recyclerview.widget.RecyclerView) bindings[4],
                (androidx.viewpager2.widget.ViewPager2) bindings[1],
                (android.widget.Switch) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag; any non-zero value means a rebind is pending.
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * This initializer runs after super returns but before the rest of the constructor body, so
     * invalidateAll there overwrites it with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
