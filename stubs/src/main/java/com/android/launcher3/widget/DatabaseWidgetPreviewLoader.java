// Stand-in for AOSP Launcher3 com.android.launcher3.widget.DatabaseWidgetPreviewLoader: draws the preview bitmap of a widget (in this fork, of a card) for the picker and its drags.
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.taltato.launcher.card.CardWidgetProviderInfo;

public class DatabaseWidgetPreviewLoader {

    private final Context mContext;

    public DatabaseWidgetPreviewLoader(Context context) {
        mContext = context;
    }

    /**
     * The card's preview at most maxPreviewWidth wide; preScaledWidthOut[0] receives its width
     * before scaling. drawable is the picker's preview of a card that has no drawable of its own.
     */
    public Bitmap generateCardPreview(CardWidgetProviderInfo info, int maxPreviewWidth,
            int[] preScaledWidthOut, Drawable drawable) {
        return info.createPreviewBitmap(maxPreviewWidth, mContext, preScaledWidthOut,
                d -> d.mutate(), drawable);
    }
}
