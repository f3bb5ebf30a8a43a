/*
 * A DropDownPreference that restyles its spinner each time its row is bound. It scans only the
 * row's direct children for the first Spinner, then gives that spinner's popup a custom background
 * drawable and theme. A Spinner nested deeper is not found, and the row is then left exactly as
 * the superclass bound it.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.DropDownPreference;
import androidx.preference.PreferenceViewHolder;

public class NtCustDropDownPreference extends DropDownPreference {
    public NtCustDropDownPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // The superclass binds first, so the restyling here is applied on top of its setup on
        // every rebind.
        super.onBindViewHolder(holder);

        Spinner spinner = null;
        ViewGroup itemView = (ViewGroup) holder.itemView;
        for (int i = 0; i < itemView.getChildCount(); i++) {
            View childView = itemView.getChildAt(i);
            if (childView instanceof Spinner) {
                spinner = (Spinner) childView;
                break;
            }
        }

        if (spinner != null) {
            spinner.setPopupBackgroundDrawable(
                    ContextCompat.getDrawable(getContext(), DrawableResources.nt_cust_drop_down_spinner)
            );
            // The theme is applied to the context the spinner uses for its popup, not to the
            // preference's own context.
            spinner.getPopupContext().setTheme(StyleResources.NtCustDropDownPopup);
        }
    }

}
