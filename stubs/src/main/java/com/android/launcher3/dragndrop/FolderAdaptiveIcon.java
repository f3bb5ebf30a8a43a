// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.FolderAdaptiveIcon: a folder icon as an adaptive icon, its background shape and its preview items as the foreground.
package com.android.launcher3.dragndrop;

import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

public class FolderAdaptiveIcon extends AdaptiveIconDrawable {

    public FolderAdaptiveIcon(Drawable background, Drawable foreground) {
        super(background, foreground);
    }
}
