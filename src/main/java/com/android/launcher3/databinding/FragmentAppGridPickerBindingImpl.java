/*
 * Binds the picker layout to GridPickerViewModel: the 4x5 row reflects the view model's
 * is4by5Selected LiveData and the 5x5 row shows the inverse. Clicks on either row reach
 * _internalCallbackOnClick through numbered listeners, which call select4x5 or select5x5.
 * setViewModel, LiveData changes and invalidateAll each set bits in mDirtyFlags under
 * synchronized(this) and request a rebind. executeBindings then takes and clears those bits and
 * updates only the views the bits cover.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.android.launcher3.generated.callback.OnClickListener;
import com.taltato.launcher.R;

import radioadapter.RadioBindingAdapter;
import viewadapter.SelectionBindingAdapter;
import viewmodel.GridPickerViewModel;

public class FragmentAppGridPickerBindingImpl extends FragmentAppGridPickerBinding implements OnClickListener.Listener {

    /**
     * Maps view ids to binding-array slots for views that have ids but no expressions; slots 7 to
     * 9 follow the tagged slots 0 to 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardView, 7);
        sViewsWithIds.put(R.id.text_4x5, 8);
        sViewsWithIds.put(R.id.text_5x5, 9);
    }

    public FragmentAppGridPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array from the root: slots 0 to 6 come from the bound views'
        // tags and slots 7 to 9 come from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private FragmentAppGridPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the is4by5Selected LiveData, observed as local id 0.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Tags are cleared once mapBindings has used them to locate the views.
        this.image4x5.setTag(null);
        this.image5x5.setTag(null);
        // Unlike the other bound views, the two row layouts end up tagged with string resources
        // rather than null.
        this.layout4x5.setTag(layout4x5.getResources().getString(R.string.app_grid_4x5));
        this.layout5x5.setTag(layout5x5.getResources().getString(R.string.app_grid_5x5));
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioButton4x5.setTag(null);
        this.radioButton5x5.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the value, dropping the all-ones initial state; 0x4 is
                // raised only here, and it is the only flag that causes the click listeners to be
                // set.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Variable id 1 is the view model; any other id returns false and sets nothing.
        if (1 == variableId) {
            setViewModel((GridPickerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable GridPickerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x2 marks the view model as replaced; property id 1 is announced so observers
            // of this binding see the change.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the LiveData registered by updateLiveDataRegistration(0, …) in
                // executeBindings.
                return onChangeViewModelIs4by5Selected((LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIs4by5Selected(LiveData<java.lang.Boolean> ViewModelIs4by5Selected, int fieldId) {
        // Returning true makes the base class schedule a rebind; the 0x1 bit falls inside the 0x7
        // mask, so the selection state is re-read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                GridPickerViewModel viewModel_1 = mViewModel;
                // viewModel != null
                boolean viewModel_1JavaLangObjectNull = false;

                viewModel_1JavaLangObjectNull = (viewModel_1) != (null);
                if (viewModel_1JavaLangObjectNull) {



                    viewModel_1.select4x5();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                GridPickerViewModel viewModel_2 = mViewModel;
                // viewModel != null
                boolean viewModel_2JavaLangObjectNull = false;

                viewModel_2JavaLangObjectNull = (viewModel_2) != (null);
                if (viewModel_2JavaLangObjectNull) {



                    viewModel_2.select5x5();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving mid-binding sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelIs4by5SelectedGet = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIs4by5Selected = null;
        boolean zViewModelIs4by5SelectedGet = false;
        GridPickerViewModel viewModel = mViewModel;
        boolean zViewModelIs4by5SelectedInvZ = false;

        // The 0x7 mask covers all three flags, so any change re-reads the LiveData value.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.is4by5Selected
                    viewModelIs4by5Selected = viewModel.getIs4by5Selected();
                }
                // Moves observation to the current LiveData, or drops it when there is none, so a
                // replaced view model no longer triggers rebinds.
                updateLiveDataRegistration(0, viewModelIs4by5Selected);


                if (viewModelIs4by5Selected != null) {
                    // read viewModel.is4by5Selected.get()
                    viewModelIs4by5SelectedGet = viewModelIs4by5Selected.getValue();
                }


                // read ViewModelIs4by5Selected.get()
                zViewModelIs4by5SelectedGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIs4by5SelectedGet);
            zViewModelIs4by5SelectedInvZ = !(zViewModelIs4by5SelectedGet);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The 4x5 views take the value and the 5x5 views take its inverse, so exactly one row
            // appears selected.
            SelectionBindingAdapter.setSelected(this.image4x5, zViewModelIs4by5SelectedGet);
            SelectionBindingAdapter.setSelected(this.image5x5, zViewModelIs4by5SelectedInvZ);
            SelectionBindingAdapter.setSelected(this.layout4x5, zViewModelIs4by5SelectedGet);
            SelectionBindingAdapter.setSelected(this.layout5x5, zViewModelIs4by5SelectedInvZ);
            RadioBindingAdapter.setChecked(this.radioButton4x5, zViewModelIs4by5SelectedGet);
            RadioBindingAdapter.setChecked(this.radioButton5x5, zViewModelIs4by5SelectedInvZ);
        }
        // Listeners are attached only on a full invalidation; swapping the view model needs no
        // rebinding because the callbacks read mViewModel when clicked.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layout4x5.setOnClickListener(mCallback1);
            this.layout5x5.setOnClickListener(mCallback2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.is4by5Selected
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
