/*
 * A SwitchCompat that vibrates on each toggle() call. It uses a VibrateUtils helper created on
 * first use with the application context and released when the view is detached from its window.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import utils.VibrateUtils;

public class NtCustSwitchCompat extends SwitchCompat {

    private static final String TAG = "NtCustSwitchCompat";
    private VibrateUtils mVibrateUtils;

    public NtCustSwitchCompat(@NonNull Context context) {
        super(context);
    }

    public NtCustSwitchCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NtCustSwitchCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nulling the field after release lets toggle build a new helper if the view is attached
        // and toggled again.
        if (mVibrateUtils != null) {
            mVibrateUtils.release();
            mVibrateUtils = null;
        }
    }

    @Override
    public void toggle() {
        super.toggle();

        if (mVibrateUtils == null) {
            mVibrateUtils = new VibrateUtils(getContext().getApplicationContext());
        }

        mVibrateUtils.vibrate();
    }
}
