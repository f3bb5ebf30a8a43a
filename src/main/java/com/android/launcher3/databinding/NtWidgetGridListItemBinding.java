/*
 * Gives typed access to the six views of one card group in the widget picker's grid. inflate
 * builds nt_widget_grid_list_item through ViewDataBinding.inflateInternal with the default binding
 * component, which returns the concrete binding for that layout. The constructor lets
 * UnboundLayoutBinding map and tag the root first, then looks each view up by id. No variables are
 * bound.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

/** Data binding for the nt_widget_grid_list_item layout: one card group of the widget picker's grid. */
public abstract class NtWidgetGridListItemBinding extends UnboundLayoutBinding {
    @NonNull
    public final FrameLayout cardView;

    @NonNull
    public final ImageView groupIcon;

    @NonNull
    public final ImageView groupPreview;

    @NonNull
    public final View redDot;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout titleContainer;

    /**
     * The super call runs first, so every lookup below happens after the root has been tagged and
     * invalidateAll has run.
     */
    protected NtWidgetGridListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // findViewById searches the whole tree under root, including root itself, and returns the
        // first view with the id.
        cardView = root.findViewById(R.id.card_view);
        groupIcon = root.findViewById(R.id.group_icon);
        groupPreview = root.findViewById(R.id.group_preview);
        redDot = root.findViewById(R.id.red_dot);
        title = root.findViewById(R.id.title);
        titleContainer = root.findViewById(R.id.title_container);
    }

    @NonNull
    public static NtWidgetGridListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The cast to the generic type is checked only when the caller uses the result, which is
        // the subclass the mapper makes for this layout.
        return ViewDataBinding.<NtWidgetGridListItemBinding>inflateInternal(inflater,
                R.layout.nt_widget_grid_list_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
