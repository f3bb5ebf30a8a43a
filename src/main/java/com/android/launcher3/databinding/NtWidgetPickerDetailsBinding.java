/*
 * Binds the widget picker's details page, whose layout can inflate to several top-level views. The
 * constructor hands all roots to UnboundLayoutBinding, then resolves each of its eight views with
 * find, which searches the roots one after another. inflate goes through
 * ViewDataBinding.inflateInternal with the default component to obtain the concrete binding. No
 * variables are bound, so the fields are the only thing this class adds.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;
import com.taltato.launcher.widgets.view.DotPageIndicator;
import com.taltato.launcher.widgets.view.NtDescribePageView;

/** Data binding for the nt_widget_picker_details layout: the widget picker's details page. */
public abstract class NtWidgetPickerDetailsBinding extends UnboundLayoutBinding {
    @NonNull public final ImageView closeButton;
    @NonNull public final DotPageIndicator pageIndicator;
    @NonNull public final ImageView tvAiEdit;
    @NonNull public final TextView tvEdit;
    @NonNull public final NtDescribePageView widgetDescribeContainer;
    @NonNull public final RecyclerView widgetPreviewPage;
    @NonNull public final TextView widgetTitle;
    @NonNull public final TextView widgetTitleAddButton;

    /**
     * roots[0] becomes the binding's root in UnboundLayoutBinding, so the array must hold at least
     * one view.
     */
    protected NtWidgetPickerDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots);
        // Each lookup scans every root in turn, so a view is found whichever top-level view holds
        // it.
        closeButton = find(roots, R.id.close_button);
        pageIndicator = find(roots, R.id.page_indicator);
        tvAiEdit = find(roots, R.id.tv_ai_edit);
        tvEdit = find(roots, R.id.tv_edit);
        widgetDescribeContainer = find(roots, R.id.widget_describe_container);
        widgetPreviewPage = find(roots, R.id.widget_preview_page);
        widgetTitle = find(roots, R.id.widget_title);
        widgetTitleAddButton = find(roots, R.id.widget_title_add_button);
    }

    /**
     * Returns the first match in array order. If two roots both contain the id, the view in the
     * earlier root wins, and null comes back when no root holds it. The cast to T is unchecked, so
     * a wrong view type only surfaces as a ClassCastException where the result is assigned.
     */
    private static <T extends View> T find(View[] roots, int id) {
        for (View root : roots) {
            T view = root.findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    @NonNull
    public static NtWidgetPickerDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // inflateInternal picks the binding from the layout id, so the layout resource and this
        // class must stay paired.
        return ViewDataBinding.<NtWidgetPickerDetailsBinding>inflateInternal(inflater,
                R.layout.nt_widget_picker_details, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
