package common;

import android.content.Context;
import android.graphics.Typeface;

import res.FontRes;
import utils.ClockUtils;

/**
 * The typeface of the widget screens' texts for a language.
 */
public final class TypefaceProvider {
    public static final TypefaceProvider INSTANCE = new TypefaceProvider();

    private TypefaceProvider() {
    }

    /**
     * The widget font for the languages it draws, the system default for the others.
     */
    public Typeface getTypeface(Context context, String language) {
        return ClockUtils.shouldUseCustomFont(language) ? context.getResources().getFont(FontRes.CUSTOM_FONT) : Typeface.DEFAULT;
    }
}
