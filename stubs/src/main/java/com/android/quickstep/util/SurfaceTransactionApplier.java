// Stand-in for AOSP Quickstep com.android.quickstep.util.SurfaceTransactionApplier: applies surface transactions in step with the frames of a view.
package com.android.quickstep.util;

import android.view.View;

public class SurfaceTransactionApplier {

    private final View mTargetView;

    public SurfaceTransactionApplier(View targetView) {
        mTargetView = targetView;
    }

    /** Applies the transaction with the view's next frame (at once when the view is not attached). */
    public void scheduleApply(SurfaceTransaction transaction) {
        if (transaction.isEmpty()) return;
        if (mTargetView != null && mTargetView.isAttachedToWindow()) {
            mTargetView.postOnAnimation(() -> transaction.getTransaction().apply());
        } else {
            transaction.getTransaction().apply();
        }
    }
}
