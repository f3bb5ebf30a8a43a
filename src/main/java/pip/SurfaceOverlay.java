/*
 * Draws a Drawable centred on a square bitmap filled with the background colour, and shows it on
 * its own SurfaceControl layer. As a picture-in-picture transition runs, it moves, scales and
 * fades that layer. The constructor sizes the square from both bounds, paints it, converts it to a
 * hardware bitmap and builds the surface. applyTransaction must run next, and only once, because
 * it hands the buffer to the surface and releases the bitmap. applyTransform is then called for
 * each frame with the destination bounds and the progress.
 */
package pip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.HardwareBuffer;
import android.util.TypedValue;
import android.view.SurfaceControl;

public abstract class SurfaceOverlay {
    protected SurfaceControl surface;

    public abstract void applyTransaction(SurfaceControl.Transaction tx, SurfaceControl parent);

    public SurfaceControl getSurface() {
        return surface;
    }

    public abstract void applyTransform(SurfaceControl.Transaction tx, Rect rect, float alpha);

    public static final class PipContentOverlay extends SurfaceOverlay {
        private static final String callsite;
        private final Context context;
        private Bitmap bitmap;
        private final Rect sourceBounds;
        /**
         * size is the icon's edge in pixels, and halfSize is the centre coordinate of the square
         * buffer.
         */
        private final int size;
        private final int halfSize;
        private final Matrix matrix = new Matrix();
        /**
         * A scratch array that setMatrix reuses on every frame.
         */
        private final float[] matrixValues = new float[9];

        public PipContentOverlay(
                Context context, Rect sourceBounds, Rect destinationBounds, Drawable drawable, int minSize) {
            this.context = context;
            int appSize = minSize;
            // The icon edge is the smaller of 72dp converted to pixels and minSize. Example: at
            // density 3, 72dp is 216px, so minSize 150 gives 150.
            int workSize = Math.min((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            72,
                            context.getResources().getDisplayMetrics()),
                    appSize);

            int bufferSize = getBufferSize(sourceBounds, destinationBounds);
            // Example: a buffer of 501 gives halfSize 250.
            this.halfSize = bufferSize >> 1;
            this.size = workSize;
            this.sourceBounds = sourceBounds;

            this.bitmap = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
            drawToBitmap(drawable);

            this.surface = new SurfaceControl.Builder()
                    .setCallsite(callsite)
                    .setName("PipContentOverlay")
                    .build();
        }

        /**
         * The square's edge is the largest side of either rect plus 1. Example: source 400x300 and
         * destination 200x500 give 501.
         */
        public static int getBufferSize(Rect sourceBounds, Rect destinationBounds) {
            return Math.max(
                            Math.max(sourceBounds.width(), sourceBounds.height()),
                            Math.max(destinationBounds.width(), destinationBounds.height()))
                    + 1;
        }

        private void drawToBitmap(Drawable drawable) {
            Canvas surfaceCanvas = new Canvas();
            surfaceCanvas.setBitmap(this.bitmap);

            TypedArray a = this.context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            try {
                // A missing colorBackground yields 0. drawRGB ignores alpha, so that case paints
                // opaque black.
                int bgColor = a.getColor(0, 0); // 0 as default
                surfaceCanvas.drawRGB(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
            } finally {
                a.recycle();
            }

            // Centres the icon on halfSize. Integer halving trims odd sizes: size 151 around 250
            // gives bounds 175 to 325, which is 150 wide.
            drawable.setBounds(new Rect(
                    this.halfSize - (this.size / 2),
                    this.halfSize - (this.size / 2),
                    this.halfSize + (this.size / 2),
                    this.halfSize + (this.size / 2)));
            drawable.draw(surfaceCanvas);

            // Switch to HW bitmap
            Bitmap hwBitmap = this.bitmap.copy(Bitmap.Config.HARDWARE, false);
            this.bitmap.recycle();
            this.bitmap = hwBitmap;
        }

        @Override
        public void applyTransaction(SurfaceControl.Transaction tx, SurfaceControl parent) {
            HardwareBuffer hwBuffer = this.bitmap.getHardwareBuffer();

            // Layer Integer.MAX_VALUE puts the overlay above its siblings under parent. Alpha
            // starts at 0, so nothing shows until applyTransform raises it.
            tx.show(this.surface)
                    .setLayer(this.surface, Integer.MAX_VALUE)
                    .setBuffer(this.surface, hwBuffer)
                    .setAlpha(this.surface, 0f)
                    .reparent(this.surface, parent)
                    .apply();

            // The surface now holds the buffer, so the bitmap is released and set to null. This is
            // why the method may run only once.
            this.bitmap.recycle();
            this.bitmap = null;
            hwBuffer.close();
        }

        @Override
        public void applyTransform(SurfaceControl.Transaction tx, Rect destinationBounds, float progress) {
            this.matrix.reset();

            int sourceCenterX = sourceBounds.centerX();
            int sourceCenterY = sourceBounds.centerY();

            // Moves the square so its centre lands on the source centre. Example: centre (500,800)
            // with halfSize 250 gives an offset of (250,550).
            int tx0 = sourceCenterX - this.halfSize;
            int ty0 = sourceCenterY - this.halfSize;
            this.matrix.setTranslate(tx0, ty0);

            // Uses one uniform scale: the smaller of the two source-to-destination size ratios,
            // pivoted on the source centre. Example: 400x300 over 200x500 gives min(2, 0.6) = 0.6.
            float scaleX = Math.min(
                    sourceBounds.width() / (float) destinationBounds.width(),
                    sourceBounds.height() / (float) destinationBounds.height());
            float scaleY = scaleX;
            this.matrix.postScale(scaleX, scaleY, sourceCenterX, sourceCenterY);

            // Alpha stays 0 for the first half of progress and then rises linearly: 0.75 gives
            // 0.5, and 1 gives 1.
            tx.setMatrix(this.surface, this.matrix, this.matrixValues)
              .setAlpha(this.surface, (progress < 0.5f) ? 0f : (2f * (progress - 0.5f)));
        }

        static {
            callsite = "a$a";
        }
    }
}
