/*
 * A tab strip that starts hidden and reports each visibility change to one registered callback,
 * together with a fixed height. Because setVisibility is overridden, every change is reported, but
 * only after a callback has been set.
 */
package com.taltato.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import core.ui.utils.UiUtilities;

public class NothingPersonalWorksTabsLayout extends LinearLayout {

    private NothingPersonalWorksTabsLayout.VisibilityCallback callBack;

    public NothingPersonalWorksTabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void dispatchVisibility(int visibility){
        if(callBack != null){
            // Any state other than VISIBLE, INVISIBLE included, is reported as hidden.
            callBack.onVisibilityChanged(visibility == View.VISIBLE, getRealHeight());
        }
    }

    /**
     * A fixed 50 dp rather than a measured height, so the value is available even while the view
     * is gone.
     */
    public int getRealHeight(){
        return UiUtilities.dpToPx(50);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisibility(View.GONE);
    }

    public void setCallBack(NothingPersonalWorksTabsLayout.VisibilityCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        dispatchVisibility(visibility);
    }

    public interface VisibilityCallback {
        void onVisibilityChanged(boolean visibility, int realHeight);
    }
}
