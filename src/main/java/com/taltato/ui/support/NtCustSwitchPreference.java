/*
 * A SwitchPreference that vibrates when clicked. onClick first lets the superclass handle the
 * click, which may change the checked state, and then vibrates through a helper built on first
 * click from the application context. The helper is released in onDetached, which follows the
 * preference leaving its hierarchy rather than each row view being recycled.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

import utils.VibrateUtils;

public class NtCustSwitchPreference extends SwitchPreference {

    private VibrateUtils vibrateUtils;

    public NtCustSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NtCustSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NtCustSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NtCustSwitchPreference(Context context) {
        super(context);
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
        // The field is cleared so that a click after reattachment creates a new helper instead of
        // using a released one.
        if (vibrateUtils != null) {
            vibrateUtils.release();
            vibrateUtils = null;
        }
    }
}
