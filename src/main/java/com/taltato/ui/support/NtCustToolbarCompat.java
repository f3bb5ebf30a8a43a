/*
 * An AppCompat Toolbar that sets a fixed popup theme from every constructor, so popup menus it
 * creates use that theme. A popupTheme given in XML is overwritten because init runs after the
 * super constructor.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * config popup menu theme
 */
public class NtCustToolbarCompat extends Toolbar {
    public NtCustToolbarCompat(@NonNull Context context) {
        super(context);
        init();
    }

    public NtCustToolbarCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NtCustToolbarCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setPopupTheme(StyleResources.NtCustDropDownPopupMenuTheme);
    }
}
