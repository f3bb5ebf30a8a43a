/*
 * Themed bitmap that renders to a FastBitmapDrawable and serializes to bytes.
 */
package com.android.launcher3.icons;

import android.content.Context;

public interface ThemedBitmap {

    FastBitmapDrawable newDrawable(BitmapInfo info, Context context, String prefix);

    byte[] serialize();
}
