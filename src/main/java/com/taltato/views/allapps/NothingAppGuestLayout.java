/*
 * All-apps header strip whose up-arrow follows a suggestions flag and whose effective height is
 * reported to a single registered callback. Both setVisibility and setSuggestionsVisible call
 * notifyCallBack, which passes whether the strip is VISIBLE along with getRealHeight.
 */
package com.taltato.views.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.launcher3.allapps.HeaderViewUpdateListener;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;

public class NothingAppGuestLayout extends LinearLayout implements HeaderViewUpdateListener {

    private GuestLayoutCallBack callBack;
    private boolean suggestionsVisible = true;


    private ImageView upArrowImage;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public NothingAppGuestLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    private void notifyCallBack(int visibility) {
        if (callBack != null) {
            // visible is true only for VISIBLE; INVISIBLE and GONE both report false, with a
            // height of 0.
            callBack.onLayoutStateChanged(visibility == VISIBLE, getRealHeight());
        }
    }

    public interface GuestLayoutCallBack {
        void onLayoutStateChanged(boolean visible, int realHeight);
    }

    /**
     * 作用：获取别的 widget
     */
    private void getWidgets()
    {

        upArrowImage = findViewById(R.id.nothing_app_guest_up_arrow);
    }

    public void updateHeader()
    {

    }
    public void setSuggestionsVisible(boolean visible) {
        suggestionsVisible = visible;
        int suggestionsViewVisible = visible ? VISIBLE : GONE;
            upArrowImage.setVisibility(suggestionsViewVisible);
            invalidate();

            // Passes the strip's own visibility rather than the suggestions flag, so a hidden
            // strip still reports a height of 0. upArrowImage is only set once onFinishInflate has
            // run.
            notifyCallBack(getVisibility());
    }

    public int getRealHeight() {
        if (getVisibility() == VISIBLE) {
            // Example: with a cell height of 120 px and a suggestions dimension of 40 px, this
            // returns 160, or 120 with suggestions hidden.
            if (suggestionsVisible) {
                return NTLauncher.getInstance().getDeviceProfile().allAppsCellHeightPx
                        + getContext().getResources().getDimensionPixelSize(R.dimen.nothing_all_app_suggestions_size);
            } else {
                return NTLauncher.getInstance().getDeviceProfile().allAppsCellHeightPx;
            }
        }
        return 0;
    }

    @Override
    protected void onFinishInflate()
    {

        super.onFinishInflate();

        // 获取其他的 widget
        getWidgets();
    }

    public void setCallBack(GuestLayoutCallBack callBack) {
        this.callBack = callBack;
    }

    public void setScrollOffset(int offset) {
        setScrollY(offset);
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first, so getRealHeight inside notifyCallBack already sees the new
        // visibility.
        super.setVisibility(visibility);
        notifyCallBack(visibility);
    }
}
