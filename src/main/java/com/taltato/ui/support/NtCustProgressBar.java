/*
 * A ProgressBar whose progress drawable is replaced by a custom drawable in every constructor.
 * init runs after the super constructor, so any progress drawable given through XML attributes or
 * a style is overwritten once construction finishes.
 */
package com.taltato.ui.support;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

public class NtCustProgressBar extends ProgressBar {
    public NtCustProgressBar(Context context) {
        super(context);
        init();
    }

    public NtCustProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NtCustProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NtCustProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setProgressDrawable(ContextCompat.getDrawable(getContext(), DrawableResources.nt_cust_progress_bar));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
