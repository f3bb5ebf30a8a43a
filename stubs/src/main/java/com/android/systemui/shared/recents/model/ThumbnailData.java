// Stand-in for AOSP SystemUI shared com.android.systemui.shared.recents.model.ThumbnailData: the snapshot of a recent task's window.
package com.android.systemui.shared.recents.model;

import android.graphics.Bitmap;

public class ThumbnailData {
    public Bitmap thumbnail;
}
