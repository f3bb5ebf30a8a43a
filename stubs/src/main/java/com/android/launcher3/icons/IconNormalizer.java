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
}
