// Stand-in for AOSP Launcher3 com.android.launcher3.folder.ClippedFolderIconLayoutRule: where a small folder icon's preview draws its first items, two by two.
package com.android.launcher3.folder;

public class ClippedFolderIconLayoutRule {

    private float mAvailableSpace;
    private float mIconSize;

    /** The preview's size and the size the item icons are drawn at before scaling. */
    public void init(int availableSpace, float intrinsicIconSize, boolean rtl) {
        mAvailableSpace = availableSpace;
        mIconSize = intrinsicIconSize;
    }

    /** This launcher's form: with the gap between preview items (kept at the grid's own here). */
    public void init(int availableSpace, float intrinsicIconSize, boolean rtl, int folderSpace) {
        init(availableSpace, intrinsicIconSize, rtl);
    }

    /** Fills the params with where the item goes in the preview and its scale. */
    public PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int curNumItems,
            PreviewItemDrawingParams params) {
        float[] pos = getPositionByNT(index, curNumItems, new float[2], 1f);
        params.update(pos[0], pos[1], scaleForItem(index));
        return params;
    }

    public float getIconSize() {
        return mIconSize;
    }

    /** The scale an item icon takes in the preview: two thirds of a quarter of it. */
    public float scaleForItem(int index) {
        return mIconSize <= 0 ? 0 : (mAvailableSpace / 2f) * 2f / 3f / mIconSize;
    }

    /** This launcher's addition: the top left of the item's icon in the preview, times scaleRate. */
    public float[] getPositionByNT(int index, int numItems, float[] outCoords, float scaleRate) {
        float cell = mAvailableSpace / 2f;
        float pad = cell / 6f;
        outCoords[0] = ((index % 2) * cell + pad) * scaleRate;
        outCoords[1] = ((index / 2) * cell + pad) * scaleRate;
        return outCoords;
    }
}
