/*
 * Theme hook that builds a themed AdaptiveIconDrawable from an icon and its BitmapInfo, decodes
 * stored bytes into a ThemedBitmap, and names its theme.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;

/**
 * Helper class to parse and render themed icons
 */
public interface IconThemeController {

    AdaptiveIconDrawable createThemedAdaptiveIcon(Context context, AdaptiveIconDrawable d,
            BitmapInfo info);

    ThemedBitmap decode(byte[] data, BitmapInfo info, BaseIconFactory factory, SourceHint hint);

    String getThemeID();
}
