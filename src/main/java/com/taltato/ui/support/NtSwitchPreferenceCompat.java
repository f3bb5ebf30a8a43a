/*
 * A SwitchPreferenceCompat that vibrates after each click and releases its helper when detached.
 * It has only the context-and-attributes constructor, so it can be inflated from XML but not
 * created with a context alone.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

import utils.VibrateUtils;

public class NtSwitchPreferenceCompat extends SwitchPreferenceCompat {

    private VibrateUtils vibrateUtils;

    public NtSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (vibrateUtils == null) {
            vibrateUtils = new VibrateUtils(getContext().getApplicationContext());
        }
        vibrateUtils.vibrate();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (vibrateUtils != null) {
            vibrateUtils.release();
            vibrateUtils = null;
        }
    }
}
