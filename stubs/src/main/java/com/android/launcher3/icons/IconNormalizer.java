// Stand-in for AOSP Launcher3 com.android.launcher3.icons.IconNormalizer (with this launcher's folder sizes): the share of an icon's box its visible shape fills.
package com.android.launcher3.icons;

public class IconNormalizer {

    /** The part of an adaptive icon's box its visible shape fills. */
    public static final float ICON_VISIBLE_AREA_FACTOR = 0.92f;

    /** This launcher's addition: the size a folder icon of the size is shown at in its customisation sheet. */
    public static int formatBigSize(int iconSize) {
        return iconSize * 2;
    }

    /** The size a folder's (or a cover's) visible shape has in a folder icon of the size. */
    public static int getNormalFolderSize(int folderIconSize) {
        return Math.round(folderIconSize * ICON_VISIBLE_AREA_FACTOR);
    }

    /**
     * The scale that makes the icon's visible shape fill the share of its box an adaptive icon's
     * shape fills: an adaptive icon as it is, another by the part of its box its opaque pixels take.
     */
    public float getScale(android.graphics.drawable.Drawable d, android.graphics.RectF outBounds,
            boolean[] outMaskShape) {
        if (d instanceof android.graphics.drawable.AdaptiveIconDrawable) return ICON_VISIBLE_AREA_FACTOR;
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return 1f;
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Rect old = new android.graphics.Rect(d.getBounds());
        d.setBounds(0, 0, w, h);
        d.draw(new android.graphics.Canvas(b));
        d.setBounds(old);
        int opaque = 0;
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) if ((b.getPixel(x, y) >>> 24) > 40) opaque++;
        b.recycle();
        if (opaque == 0) return 1f;
        return Math.min(1f, (float) Math.sqrt(ICON_VISIBLE_AREA_FACTOR * ICON_VISIBLE_AREA_FACTOR * w * h / opaque));
    }
}
