// Stand-in for AOSP Launcher3 com.android.launcher3.folder.PreviewItemDrawingParams: where and how big one item of a folder preview is drawn.
package com.android.launcher3.folder;

import android.animation.Animator;
import android.graphics.drawable.Drawable;

import com.android.launcher3.model.data.WorkspaceItemInfo;

public class PreviewItemDrawingParams {
    public float transX;
    public float transY;
    public float scale;
    public Drawable drawable;
    public WorkspaceItemInfo item;
    /** The animation moving the item, while one runs. */
    public Animator anim;
    public boolean hidden;

    public PreviewItemDrawingParams(float transX, float transY, float scale) {
        update(transX, transY, scale);
    }

    public void update(float transX, float transY, float scale) {
        this.transX = transX;
        this.transY = transY;
        this.scale = scale;
    }
}
