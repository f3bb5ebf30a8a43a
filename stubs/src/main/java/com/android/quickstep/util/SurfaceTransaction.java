// Stand-in for AOSP Quickstep com.android.quickstep.util.SurfaceTransaction: collects the matrix, crop, alpha and corner radius of window surfaces into one SurfaceControl.Transaction.
package com.android.quickstep.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;

public class SurfaceTransaction {

    private SurfaceControl.Transaction mTransaction;
    private final float[] mTmpValues = new float[9];

    /** The transaction, made when first asked for. */
    public SurfaceControl.Transaction getTransaction() {
        if (mTransaction == null) mTransaction = new SurfaceControl.Transaction();
        return mTransaction;
    }

    /** Whether any surface was set. */
    public boolean isEmpty() {
        return mTransaction == null;
    }

    public SurfaceProperties forSurface(SurfaceControl surface) {
        return new SurfaceProperties(surface);
    }

    /** The properties of one surface; a null surface takes none. */
    public class SurfaceProperties {
        private final SurfaceControl mSurface;

        SurfaceProperties(SurfaceControl surface) {
            mSurface = surface;
        }

        private boolean valid() {
            return mSurface != null && mSurface.isValid();
        }

        public SurfaceProperties setAlpha(float alpha) {
            if (valid()) getTransaction().setAlpha(mSurface, alpha);
            return this;
        }

        public SurfaceProperties setMatrix(Matrix matrix) {
            if (valid()) getTransaction().setMatrix(mSurface, matrix, mTmpValues);
            return this;
        }

        public SurfaceProperties setWindowCrop(Rect crop) {
            if (valid()) getTransaction().setWindowCrop(mSurface, crop);
            return this;
        }

        public SurfaceProperties setCornerRadius(float radius) {
            if (valid()) getTransaction().setCornerRadius(mSurface, radius);
            return this;
        }

        public SurfaceProperties setLayer(int layer) {
            if (valid()) getTransaction().setLayer(mSurface, layer);
            return this;
        }

        public SurfaceProperties setShow() {
            if (valid()) getTransaction().show(mSurface);
            return this;
        }
    }
}
