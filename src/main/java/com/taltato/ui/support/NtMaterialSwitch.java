/*
 * A MaterialSwitch that vibrates whenever toggle() runs. The VibrateUtils helper is created on
 * first toggle from the application context and is released and set to null on window detach, so a
 * later toggle creates a new helper.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.materialswitch.MaterialSwitch;

import utils.VibrateUtils;

public class NtMaterialSwitch extends MaterialSwitch {

    private static final String TAG = "NtMaterialSwitch";
    private VibrateUtils mVibrateUtils;

    public NtMaterialSwitch(@NonNull Context context) {
        super(context);
    }

    public NtMaterialSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NtMaterialSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mVibrateUtils != null) {
            mVibrateUtils.release();
            mVibrateUtils = null;
        }
    }

    @Override
    public void toggle() {
        // The state is flipped before vibrating, so the vibration runs even if a listener reacts
        // to the change first.
        super.toggle();

        if (mVibrateUtils == null) {
            mVibrateUtils = new VibrateUtils(getContext().getApplicationContext());
        }
        mVibrateUtils.vibrate();
    }
}
