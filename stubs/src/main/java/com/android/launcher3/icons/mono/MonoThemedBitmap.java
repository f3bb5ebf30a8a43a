// Stand-in for AOSP Launcher3 com.android.launcher3.icons.mono.MonoThemedBitmap: the monochrome bitmaps of a themed icon (here with the app's light variant and theme type).
package com.android.launcher3.icons.mono;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher3.icons.BitmapInfo;

import app.icons.IconColors;
import app.icons.mono.MonoIconBitmaps;

public class MonoThemedBitmap {

    public final Bitmap mono;
    public final Bitmap lightMono;
    public final int themeType;
    public final Bitmap whiteShadowLayer;

    public MonoThemedBitmap(Bitmap mono, Bitmap lightMono, int themeType, Bitmap whiteShadowLayer) {
        this.mono = mono;
        this.lightMono = lightMono;
        this.themeType = themeType;
        this.whiteShadowLayer = whiteShadowLayer;
    }

    /** The themed icon in the colours picked for key: the glyph that suits the foreground colour, on the background colour. */
    public ThemedIconDrawable newDrawable(BitmapInfo info, Context context, String key) {
        int[] colors = IconColors.INSTANCE.getIconColors(key, context);
        return new ThemedIconDrawable(info,
                MonoIconBitmaps.Companion.selectBitmap(mono, lightMono, colors[1]), colors);
    }
}
