// Stand-in for AOSP Launcher3 com.android.launcher3.Utilities: small shared helpers.
package com.android.launcher3;

public final class Utilities {

    public static final boolean ATLEAST_P = android.os.Build.VERSION.SDK_INT >= 28;

    /** Debug and eng builds show the developer entries of the settings. */
    public static final boolean IS_DEBUG_DEVICE = android.os.Build.TYPE.toLowerCase(
            java.util.Locale.ROOT).contains("debug")
            || android.os.Build.TYPE.toLowerCase(java.util.Locale.ROOT).equals("eng");

    /** A size in px as dp at the given display density. */
    public static float dpiFromPx(float size, int densityDpi) {
        return size / ((float) densityDpi / android.util.DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static android.content.SharedPreferences getPrefs(android.content.Context context) {
        return LauncherPrefs.getPrefs(context);
    }

    /** Scales the rect about its centre, by scaleX across and scaleY down. */
    public static void scaleRectFAboutCenter(android.graphics.RectF r, float scaleX, float scaleY) {
        float cx = r.centerX();
        float cy = r.centerY();
        r.offset(-cx, -cy);
        r.left *= scaleX;
        r.right *= scaleX;
        r.top *= scaleY;
        r.bottom *= scaleY;
        r.offset(cx, cy);
    }

    /** Scales the rect about the point (px, py), by scaleX across and scaleY down. */
    public static void scaleRectFAboutPivot(android.graphics.RectF r, float scaleX, float scaleY,
            float px, float py) {
        r.offset(-px, -py);
        r.left *= scaleX;
        r.right *= scaleX;
        r.top *= scaleY;
        r.bottom *= scaleY;
        r.offset(px, py);
    }

    public static int boundToRange(int value, int lowerBound, int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    public static float boundToRange(float value, float lowerBound, float upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    /** Whether the context shows the dark theme (night mode). */
    /** Running under an instrumentation test harness (the system's test-harness mode). */
    public static boolean isRunningInTestHarness() {
        return android.app.ActivityManager.isRunningInTestHarness();
    }

    public static boolean isDarkTheme(android.content.Context context) {
        int mode = context.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isRtl(android.content.res.Resources res) {
        return res.getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /** Sp to whole pixels at this density, scaled first. */
    public static int pxFromSp(float size, android.util.DisplayMetrics metrics, float scale) {
        return Math.round(scale * android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }

    /** The height of one line of text of this size, from its top to its bottom. */
    public static int calculateTextHeight(float textSizePx) {
        android.graphics.Paint.FontMetrics fm = textMetrics(textSizePx);
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public static int calculateTextHeight(int textSizePx) {
        return calculateTextHeight((float) textSizePx);
    }

    /** The height the glyphs of one line of this size take, from ascent to descent. */
    public static int calculateTextVisualHeight(float textSizePx) {
        android.graphics.Paint.FontMetrics fm = textMetrics(textSizePx);
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private static android.graphics.Paint.FontMetrics textMetrics(float textSizePx) {
        android.graphics.Paint p = new android.graphics.Paint();
        p.setTextSize(textSizePx);
        return p.getFontMetrics();
    }

    /** Whether the dock search bar is shown, as the screen layout settings store it. */
    public static boolean isSearchBarDisplay(android.content.Context context) {
        return LauncherPrefs.getPrefs(context).getBoolean("pref_display_searchbar", true);
    }

    /** Whether the style-and-wallpaper picker is installed (the wallpaper picker app's customization activity). */
    public static boolean existsStyleWallpapers(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SET_WALLPAPER)
                .setComponent(new android.content.ComponentName("com.android.wallpaper",
                        "com.android.customization.picker.CustomizationPickerActivity"));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Whether the user may change the wallpaper (no policy forbids it). */
    public static boolean isWallpaperAllowed(android.content.Context context) {
        return context.getSystemService(android.app.WallpaperManager.class).isSetWallpaperAllowed();
    }

    /** The value at the fraction of the way from min to max. */
    public static float mapRange(float value, float min, float max) {
        return min + (value * (max - min));
    }

    /** Maps t from [fromMin, fromMax] onto [toMin, toMax] through the interpolator. */
    public static float mapToRange(float t, float fromMin, float fromMax, float toMin, float toMax,
            android.view.animation.Interpolator interpolator) {
        if (fromMin == fromMax || toMin == toMax) return toMin;
        float progress = (t - fromMin) / (fromMax - fromMin);
        return mapRange(interpolator.getInterpolation(progress), toMin, toMax);
    }

    /** As mapToRange, with t first held inside [fromMin, fromMax]. */
    public static float mapBoundToRange(float t, float fromMin, float fromMax, float toMin,
            float toMax, android.view.animation.Interpolator interpolator) {
        return mapToRange(boundToRange(t, Math.min(fromMin, fromMax), Math.max(fromMin, fromMax)),
                fromMin, fromMax, toMin, toMax, interpolator);
    }

    /**
     * The item's icon at full resolution (its activity's or shortcut's icon from the system), and
     * a copy of the icon drawable shown when it is to be themed; null when the item has none.
     */
    public static android.util.Pair<android.graphics.drawable.Drawable, android.graphics.drawable.Drawable>
            getFullDrawable(android.content.Context context, com.android.launcher3.model.data.ItemInfo info,
            int width, int height, boolean shouldThemeIcon, android.graphics.drawable.Drawable iconDrawable) {
        android.graphics.drawable.Drawable full = null;
        android.content.ComponentName component = info == null ? null : info.getTargetComponent();
        if (component != null) {
            try {
                full = context.getPackageManager().getActivityIcon(component);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                full = null;
            }
        }
        if (full == null && iconDrawable != null && iconDrawable.getConstantState() != null) {
            full = iconDrawable.getConstantState().newDrawable();
        }
        if (full == null) return null;
        android.graphics.drawable.Drawable themed = shouldThemeIcon && iconDrawable != null
                && iconDrawable.getConstantState() != null
                ? iconDrawable.getConstantState().newDrawable() : null;
        return new android.util.Pair<>(full, themed);
    }
}
