/*
 * Binds a ScreenLayoutViewModel to the layout: the apply button follows the model's hasChanges
 * flag and sends taps to onApplyClicked. Dirty flags record what changed (0x1 the flag's value,
 * 0x2 the model, 0x4 a full invalidate). executeBindings reads and clears them together under the
 * lock before updating the button.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;
import com.android.launcher3.generated.callback.OnClickListener;
import com.taltato.launcher.setting.screenlayout.ScreenLayoutViewModel;

/** The apply button is enabled while the view model has changes and applies them when tapped. */
public class FragmentScreenLayoutConfigBindingImpl extends FragmentScreenLayoutConfigBinding
        implements OnClickListener.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private final android.view.View.OnClickListener mCallback1;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the pager is found by ID; slot 1, the apply button, comes from its binding tag in
        // the layout.
        sViewsWithIds.put(R.id.preview_view_pager, 2);
    }

    public FragmentScreenLayoutConfigBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentScreenLayoutConfigBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // One local field: slot 0 observes the model's hasChanges.
        super(bindingComponent, root, 1,
                (android.widget.Button) bindings[1],
                (androidx.viewpager2.widget.ViewPager2) bindings[2]);
        ((View) bindings[0]).setTag(null);
        // Clears the binding tag the layout gave the button once it has been mapped.
        this.applyButton.setTag(null);
        setRootTag(root);
        // A single listener object, created once, that calls _internalCallbackOnClick with source
        // ID 1.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Variable ID 1 is the view model; any other ID is rejected with false.
        if (1 == variableId) {
            setViewModel((ScreenLayoutViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ScreenLayoutViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the hasChanges registration; its change sets 0x1, so only the button's
        // enabled state is rebound.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        ScreenLayoutViewModel viewModel = mViewModel;
        // With no model set, taps do nothing.
        if (viewModel != null) {
            viewModel.onApplyClicked(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScreenLayoutViewModel viewModel = mViewModel;
        ObservableBoolean hasChanges = null;
        // 0x7 matches any of the three bits. Example: after setViewModel the flags are 0x2, so the
        // enabled state and the registration are rebound, but 0x2 & 0x4 is 0, so the listener is
        // left as it was.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                hasChanges = viewModel.getHasChanges();
            }
            // Re-registering on each pass moves the observation to the current model's flag, or
            // drops it when the model is null.
            updateRegistration(0, hasChanges);
            // A missing model or flag leaves the button disabled.
            this.applyButton.setEnabled(hasChanges != null && hasChanges.get());
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is set only on a full invalidate, which the constructor does once.
            this.applyButton.setOnClickListener(mCallback1);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
