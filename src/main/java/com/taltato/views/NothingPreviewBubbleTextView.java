/*
 * A bubble text view for previews that accepts window insets but ignores them, so insets passed
 * down by a parent never shift its layout. All other behaviour comes from BubbleTextView.
 */
package com.taltato.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Insettable;

public class NothingPreviewBubbleTextView extends BubbleTextView implements Insettable {
    public NothingPreviewBubbleTextView(Context context) {
        super(context);
    }

    public NothingPreviewBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NothingPreviewBubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Intentionally does nothing, so insets have no effect on this view.
     */
    @Override
    public void setInsets(Rect insets) {
    }
}
