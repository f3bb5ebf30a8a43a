/*
 * A Switch that vibrates on each toggle() call. The VibrateUtils helper is built on first toggle
 * from the application context, not the view's context. It is released and cleared when the view
 * leaves its window, and a later toggle builds a fresh one.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import utils.VibrateUtils;

/**
 * vibrate with switch
 */
public class NtCustSwitch extends Switch {
    private static final String TAG = "NtCustSwitch";
    private VibrateUtils mVibrateUtils;

    public NtCustSwitch(Context context) {
        super(context);
    }

    public NtCustSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NtCustSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NtCustSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        // The vibration follows the state change and runs for every toggle() call, whether from a
        // tap or from code.
        super.toggle();

        if (mVibrateUtils == null) {
            mVibrateUtils = new VibrateUtils(getContext().getApplicationContext());
        }

        mVibrateUtils.vibrate();
    }
}
