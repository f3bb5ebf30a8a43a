/*
 * Binds one icon pack row to its IconPackItemViewModel. setViewModel and invalidateAll raise bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and copies the model's icon, background, padding and title onto the views. Bit 0x1 marks a
 * new view model and bit 0x2 a full invalidation, and either one triggers the copy.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

import ui.iconpack.IconPackItemViewModel;

/** Shows the view model's icon (on its background, with its padding) and title. */
public class SingleIconPackItemLayoutBindingImpl extends SingleIconPackItemLayoutBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only bg_circle_ring is mapped by id, into slot 3. The root fills slot 0, and the image
        // and title fill slots 1 and 2 through their binding tags.
        sViewsWithIds.put(R.id.bg_circle_ring, 3);
    }

    public SingleIconPackItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 4 is the size of the bindings array: slots 0 to 3.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private SingleIconPackItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.LinearLayout) bindings[3],
                (android.widget.ImageView) bindings[1],
                (android.widget.TextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        // Clearing the binding tags the layout carried leaves these views' tags free for other
        // code.
        this.iconPackImage.setTag(null);
        this.iconPackTitle.setTag(null);
        setRootTag(root);
        // Queues a first pass at once. With no view model yet, that pass writes nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is replaced by 0x2. This has the same
            // effect, because executeBindings tests both bits together.
            mDirtyFlags = 0x2L;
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
        // 1 is the id of viewModel. Any other id gets false, which tells the caller the variable
        // is unknown here.
        if (1 == variableId) {
            setViewModel((IconPackItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable IconPackItemViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding learn that property 1 changed before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing in one locked step means a setViewModel racing with this call sets
        // a fresh bit and is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IconPackItemViewModel viewModel = mViewModel;
        // With a null model nothing is written, so the views keep their old content. For example,
        // setViewModel(null) sets 0x1 but the previous icon and title stay.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            int padding = viewModel.getPadding();
            this.iconPackImage.setImageDrawable(viewModel.getIconDrawable());
            this.iconPackImage.setBackground(viewModel.getBackgroundDrawable());
            // One padding value goes on all four sides, so 12 gives 12 px on each edge around the
            // icon.
            this.iconPackImage.setPadding(padding, padding, padding, padding);
            this.iconPackTitle.setText(viewModel.getTitle());
        }
    }

    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x2 before
     * any binding runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
