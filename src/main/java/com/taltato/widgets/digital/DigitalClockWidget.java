/*
 * Builds the RemoteViews for a digital clock home-screen widget, sized to the widget's reported
 * dimensions and coloured for the light or dark theme. onUpdate reads a per-widget style from
 * shared preferences, then createRemoteView picks a path by the default locale's language: live
 * TextClock views scaled through RemoteViews setters, or a TextView layout inflated offscreen,
 * scaled, filled with text from ClockLanguageText and drawn to a bitmap. Both paths fit a clock
 * box of fixed aspect ratio into the space left after padding, then scale text, margins and
 * separators by the ratio of that box's width to the layout's declared width. Lifecycle, locale
 * and theme callbacks init or release ClockLanguageText and redraw through updateWidget.
 */
package com.taltato.widgets.digital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextClock;
import android.widget.TextView;

import com.taltato.widget.collection.clock.DigitalClockWidgetProvider;
import com.taltato.widgets.base.WidgetBase;
import com.taltato.widgets.base.WidgetProvider;
import com.taltato.widgets.digital.ui.ClockLanguageText;

import java.util.Locale;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import theme.ThemeColorManager;

import utils.ClockUtils;
import utils.WidgetSizer;

/**
 * Registers itself with ThemeColorManager in onCreate, so theme colour changes arrive through
 * onColorsChanged and trigger a full redraw.
 */
public class DigitalClockWidget extends WidgetBase implements ThemeColorManager.ColorChangeListener {
    /**
     * Style value stored per widget; any stored value other than this one is drawn with a
     * background.
     */
    public static final int CLOCK_STYLE_DIGITAL_NO_BG = 2;
    /**
     * Default style returned by getClockStyle when a widget has no stored entry.
     */
    public static final int CLOCK_STYLE_DIGITAL = 1;
    /**
     * Shared preferences file whose keys are widget ids written as decimal strings and whose
     * values are clock styles.
     */
    public static final String CLOCK_PREFENCE_FILE_NAME = "digital_clock_widget_style";

    @Override
    public Class<? extends WidgetProvider> getProviderClass() {
        return DigitalClockWidgetProvider.class;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        ThemeColorManager themeColorManager = ThemeColorManager.getInstance(context);
        // Without this registration, theme changes would not redraw existing widgets until some
        // other update arrived.
        themeColorManager.addColorChangeListener(this);

        Locale locale = Locale.getDefault();
        // ClockLanguageText is prepared only when the current language takes the TextView path,
        // because only createWithTextView reads its text.
        if (ClockUtils.shouldUseTextView(locale.getLanguage())) {
            ClockLanguageText.INSTANCE.init();
        }
    }

    @Override
    public void onEnable(Context context) {
        super.onEnable(context);

        Locale locale = Locale.getDefault();
        // Repeats the onCreate check so the text source is ready again after onAllWidgetRemoved
        // has released it.
        if (ClockUtils.shouldUseTextView(locale.getLanguage())) {
            ClockLanguageText.INSTANCE.init();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration, int diff) {
        super.onConfigurationChanged(configuration, diff);
        // Only a locale change can switch between the TextClock and TextView paths, so the text
        // source is initialized or released just in that case.
        if ((diff & ActivityInfo.CONFIG_LOCALE) != 0) {
            Locale newLocale = configuration.getLocales().get(0);
            if (ClockUtils.shouldUseTextView(newLocale.getLanguage())) {
                ClockLanguageText.INSTANCE.init();
            } else {
                ClockLanguageText.INSTANCE.release();
            }
        }

        // Redraws on every configuration change, not only locale ones, since size, density or
        // theme may also have changed.
        updateWidget();
    }

    @Override
    protected void onUpdate(int appWidgetId, Bundle options) {
        // Options that fail the base class check produce no update at all, so the widget keeps
        // whatever it last showed.
        if (!isWidgetOptionValid(options)) {
            return;
        }

        int clockStyle = getClockStyle(appWidgetId);
        // getClockStyle never returns 0 for a missing key, so this skip happens only when 0 was
        // stored explicitly for the widget.
        if (clockStyle == 0) {
            return;
        }

        RemoteViews remoteView = createRemoteView(clockStyle, options);
        mAppWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

    private RemoteViews createRemoteView(int clockStyle, Bundle options) {
        Locale locale = Locale.getDefault();
        // The choice is made per update from the current default locale, so a locale change takes
        // effect on the next redraw.
        if (ClockUtils.shouldUseTextView(locale.getLanguage())) {
            return createWithTextView(clockStyle, options);
        } else {
            return createWithTextClock(clockStyle, options);
        }
    }

    private RemoteViews createWithTextClock(int clockStyle, Bundle options) {
        Size cellSize = ClockUtils.getWidgetSize(mContext, options, true);
        // Shift binds tighter than comparison, so the test is height < 2 × the 2x1 cell height;
        // with a 100 px cell height, any widget under 200 px tall is small.
        boolean isSmallWidget = cellSize.getHeight() < mWidgetCellHeight2X1 << 1;
        // Only the no-background style clears this; style 1 and any unknown value keep the
        // background.
        boolean hasBg = !(CLOCK_STYLE_DIGITAL_NO_BG == clockStyle);
        boolean isDark = ThemeColorManager.getInstance(mContext).isDarkTheme();

        // Layouts with a background are shared between themes, while the no-background layouts
        // come in a dark and a light variant.
        int layoutRes;
        if (isSmallWidget) {
            if (hasBg) {
                layoutRes = LayoutRes.digitalClockSmall;
            } else {
                if (isDark) {
                    layoutRes = LayoutRes.digitalClockSmallNoBgDark;
                } else {
                    layoutRes = LayoutRes.digitalClockSmallNoBgLight;
                }
            }
        } else {
            if (hasBg) {
                layoutRes = LayoutRes.digitalClockLarge;
            } else {
                if (isDark) {
                    layoutRes = LayoutRes.digitalClockLargeNoBgDark;
                } else {
                    layoutRes = LayoutRes.digitalClockLargeNoBgLight;
                }
            }
        }

        final Resources resources = mContext.getResources();
        final String packageName = mContext.getPackageName();

        RemoteViews remoteViews = new RemoteViews(packageName, layoutRes);

        // The inflater is used only to read the declared sizes of the chosen layout; the inflated
        // views are never shown.
        LayoutInflater inflater = LayoutInflater.from(mKeepUiContext);
        int colorRes;
        if (isDark) {
            colorRes = ColorRes.clockTextDark;
        } else {
            colorRes = ColorRes.clockTextLight;
        }
        // Applied only on the no-background branches below; the background layouts keep their own
        // text colours.
        int fgColor = mContext.getResources().getColor(colorRes, null);

        int contentPadding = resources.getDimensionPixelOffset(DimenRes.widgetContentPadding);
        // Padding is removed from both sides of each axis, so a 400 × 200 widget with 16 px
        // padding leaves 368 × 168.
        Size availableSize = new Size(cellSize.getWidth() - ( contentPadding * 2 ), cellSize.getHeight() - ( contentPadding * 2 ));
        if (isSmallWidget) {
            // Fit the clock into the available space while keeping its aspect ratio
            int clockWidth = mWidgetCellWidth2X1;
            int clockHeight = mWidgetCellHeight2X1;
            // Starts from the 2x1 cell size and only shrinks, never grows. With a 200 × 100 cell
            // and scale 2, a 300 × 80 space gives height 80 and width 160, which fits, so the
            // clock becomes 160 × 80.
            if (availableSize.getHeight() < clockHeight) {
                clockHeight = availableSize.getHeight();
                clockWidth = (int)(clockHeight * mWidgetScale2X1);
                if (clockWidth > availableSize.getWidth()){
                    clockWidth = availableSize.getWidth();
                    clockHeight = (int)(clockWidth / mWidgetScale2X1);
                }
            } else if (availableSize.getWidth() < clockWidth) {
                clockWidth = availableSize.getWidth();
                clockHeight = (int)(clockWidth / mWidgetScale2X1);
                if (clockHeight > availableSize.getHeight()) {
                    clockHeight = availableSize.getHeight();
                    clockWidth = (int)(clockHeight * mWidgetScale2X1);
                }
            }

            int finalClockWidth = clockWidth;
            int finalClockHeight = clockHeight;
            @SuppressLint("InflateParams")
            final View tempView = inflater.inflate(layoutRes, null, false);
            View digitalContainer = tempView.findViewById(IdRes.digitalContainer);
            ViewGroup.LayoutParams layoutParams = digitalContainer.getLayoutParams();

            int oldWidth = layoutParams.width;
            // Ratio between the fitted width and the container's declared width; a declared 200 px
            // width fitted to 160 px gives 0.8, applied to every size below.
            float scale = (float)finalClockWidth / oldWidth;

            TextClock textClock = tempView.findViewById(IdRes.clockText);
            float oldTextSize = textClock.getTextSize();
            // The text size read from the offscreen view is scaled and sent as pixels, since the
            // host inflates the layout with its original sizes.
            remoteViews.setTextViewTextSize(IdRes.clockText, TypedValue.COMPLEX_UNIT_PX, oldTextSize * scale);

            // The container gets the fitted box in pixels so the scaled text sits inside a box of
            // matching size.
            remoteViews.setViewLayoutWidth(IdRes.digitalContainer, finalClockWidth, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(IdRes.digitalContainer, finalClockHeight, TypedValue.COMPLEX_UNIT_PX);

            if (!hasBg) {
                remoteViews.setTextColor(IdRes.clockText, fgColor);
            }
        } else {
            int clockWidth;
            int clockHeight;
            // Large fit: a space no wider than it is tall fills the width and clamps the height if
            // needed, otherwise the height is filled. With scale 2, 300 × 400 gives 300 × 150 and
            // 500 × 200 gives 400 × 200.
            if (availableSize.getWidth() <= availableSize.getHeight()) {
                clockWidth = availableSize.getWidth();
                clockHeight = (int) (clockWidth / mWidgetScale);
                if (clockHeight > availableSize.getHeight()) {
                    clockHeight = availableSize.getHeight();
                    clockWidth = (int) (clockHeight * mWidgetScale);
                }
            } else {
                clockHeight = availableSize.getHeight();
                clockWidth = (int) (clockHeight * mWidgetScale);
            }

            @SuppressLint("InflateParams")
            final View tempView = inflater.inflate(layoutRes, null, false);
            View digitalContainer = tempView.findViewById(IdRes.digitalContainer);
            ViewGroup.LayoutParams layoutParams = digitalContainer.getLayoutParams();

            int oldWidth = layoutParams.width;

            float scale = (float) clockWidth / oldWidth;

            // Hour and minute clocks and both separators are scaled by the same factor so their
            // spacing keeps the layout's proportions.
            TextClock textClock = tempView.findViewById(IdRes.hourText);
            View imageView = tempView.findViewById(IdRes.separatorStart);
            View imageView2 = tempView.findViewById(IdRes.separatorEnd);
            TextClock textClock2 = tempView.findViewById(IdRes.minuteText);

            MarginLayoutParams textClock2Params = (MarginLayoutParams) textClock2.getLayoutParams();
            MarginLayoutParams textClockParams = (MarginLayoutParams) textClock.getLayoutParams();

            float oldTextSize = textClock.getTextSize();
            remoteViews.setTextViewTextSize(IdRes.hourText, TypedValue.COMPLEX_UNIT_PX, oldTextSize * scale);
            // The top margin is scaled along with the text so the vertical offset within the
            // container stays proportional.
            remoteViews.setViewLayoutMargin(IdRes.hourText, RemoteViews.MARGIN_TOP, textClockParams.topMargin * scale, TypedValue.COMPLEX_UNIT_PX);

            oldTextSize = textClock2.getTextSize();
            remoteViews.setTextViewTextSize(IdRes.minuteText, TypedValue.COMPLEX_UNIT_PX, oldTextSize * scale);
            remoteViews.setViewLayoutMargin(IdRes.minuteText, RemoteViews.MARGIN_TOP, textClock2Params.topMargin * scale, TypedValue.COMPLEX_UNIT_PX);

            MarginLayoutParams imageViewParams = (MarginLayoutParams) imageView.getLayoutParams();
            // Each separator's size and outer margin are scaled; the start separator uses its
            // start margin and the end separator its end margin.
            remoteViews.setViewLayoutWidth(IdRes.separatorStart, imageViewParams.width * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(IdRes.separatorStart, imageViewParams.height * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutMargin(IdRes.separatorStart, RemoteViews.MARGIN_START, imageViewParams.getMarginStart() * scale, TypedValue.COMPLEX_UNIT_PX);

            MarginLayoutParams imageView2Params = (MarginLayoutParams) imageView2.getLayoutParams();
            remoteViews.setViewLayoutWidth(IdRes.separatorEnd, imageView2Params.width * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(IdRes.separatorEnd, imageView2Params.height * scale, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutMargin(IdRes.separatorEnd, RemoteViews.MARGIN_END, imageView2Params.getMarginEnd() * scale, TypedValue.COMPLEX_UNIT_PX);

            remoteViews.setViewLayoutWidth(IdRes.digitalContainer, clockWidth, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(IdRes.digitalContainer, clockHeight, TypedValue.COMPLEX_UNIT_PX);

            // Without a background the text takes the theme colour and the separators switch to
            // the theme drawable so they stay visible on the wallpaper.
            if (!hasBg) {
                remoteViews.setTextColor(IdRes.hourText, fgColor);
                remoteViews.setTextColor(IdRes.minuteText, fgColor);
                remoteViews.setImageViewResource(IdRes.separatorStart, isDark ? DrawableRes.separatorDark : DrawableRes.separatorLight);
                remoteViews.setImageViewResource(IdRes.separatorEnd, isDark ? DrawableRes.separatorDark : DrawableRes.separatorLight);
            }
        }

        // The tap action is attached to the container, which exists in all six TextClock layouts.
        ClockUtils.setClickIntent(mContext, remoteViews, IdRes.digitalContainer);
        return remoteViews;
    }


    /**
     * Draws the clock into a bitmap, so the host shows a fixed image of the text from
     * ClockLanguageText rather than a live clock; the host layout depends only on the style, the
     * inflated text layout only on size.
     */
    private RemoteViews createWithTextView(int clockStyle, Bundle options) {
        Size size = ClockUtils.getWidgetSize(mContext, options, true);
        boolean isSmallWidget = size.getHeight() < mWidgetCellHeight2X1 << 1;
        boolean hasBg = !(CLOCK_STYLE_DIGITAL_NO_BG == clockStyle);
        boolean isDark = ThemeColorManager.getInstance(mContext).isDarkTheme();

        int layoutRes;
        Bitmap clockBitmap;
        final Resources resources = mContext.getResources();
        final String packageName = mContext.getPackageName();

        int fgColorRes;
        if (isDark) {
            fgColorRes = ColorRes.clockTextDark;
        } else {
            fgColorRes = ColorRes.clockTextLight;
        }
        int fgColor = mContext.getResources().getColor(fgColorRes, null);

        RemoteViews remoteViews;
        // This outer layout only holds the image view that receives the rendered bitmap.
        remoteViews = new RemoteViews(packageName, hasBg ? LayoutRes.digitalClockImage : LayoutRes.digitalClockImageNoBg);

        if (isSmallWidget) {
            // Text layouts are chosen by size only; background, colour and shadow are applied to
            // the inflated views afterwards.
            layoutRes = LayoutRes.digitalClockTextSmall;
        } else {
            layoutRes = LayoutRes.digitalClockTextLarge;
        }

        int contentPadding = resources.getDimensionPixelOffset(DimenRes.widgetContentPadding);
        Size availableSize = new Size(size.getWidth() - ( contentPadding * 2 ), size.getHeight() - ( contentPadding * 2 ));
        LayoutInflater inflater = LayoutInflater.from(mKeepUiContext);
        if (isSmallWidget) {
            // Same shrink-only fit as the small TextClock path, starting from the 2x1 cell size
            // and keeping its aspect ratio.
            int clockWidth = mWidgetCellWidth2X1;
            int clockHeight = mWidgetCellHeight2X1;
            if (availableSize.getHeight() < clockHeight) {
                clockHeight = availableSize.getHeight();
                clockWidth = (int)(clockHeight * mWidgetScale2X1);
                if (clockWidth > availableSize.getWidth()){
                    clockWidth = availableSize.getWidth();
                    clockHeight = (int)(clockWidth / mWidgetScale2X1);
                }
            } else if (availableSize.getWidth() < clockWidth) {
                clockWidth = availableSize.getWidth();
                clockHeight = (int)(clockWidth / mWidgetScale2X1);
                if (clockHeight > availableSize.getHeight()) {
                    clockHeight = availableSize.getHeight();
                    clockWidth = (int)(clockHeight * mWidgetScale2X1);
                }
            }

            int finalClockWidth = clockWidth;
            int finalClockHeight = clockHeight;
            @SuppressLint("InflateParams")
            final ViewGroup tempView = (ViewGroup) inflater.inflate(layoutRes, null, false);
            View digitalContainer = tempView.findViewById(IdRes.digitalContainer);
            ViewGroup.LayoutParams layoutParams = digitalContainer.getLayoutParams();

            int oldWidth = layoutParams.width;
            float scale = (float)finalClockWidth / oldWidth;

            TextView textView = tempView.findViewById(IdRes.clockText);
            float oldTextSize = textView.getTextSize();
            // Changes here go to the inflated view itself rather than through RemoteViews, because
            // this view is what gets drawn.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize * scale);
            // Needs ClockLanguageText to have been initialized by the lifecycle callbacks for the
            // current language.
            textView.setText(ClockLanguageText.INSTANCE.getText());

            if (!hasBg) {
                textView.setTextColor(fgColor);
                if (!isDark) {
                    // A shadow is added only for light text drawn without a background.
                    textView.setShadowLayer(5, 0, 5, resources.getColor(ColorRes.clockTextShadow, null));
                }
            }

            // The container's params object, resized to the fitted box, is set on the root view
            // before rendering.
            layoutParams.width = finalClockWidth;
            layoutParams.height = finalClockHeight;
            tempView.setLayoutParams(layoutParams);

            // WidgetSizer renders the prepared view at the fitted box size into the bitmap passed
            // to the host.
            clockBitmap = new WidgetSizer(tempView, clockWidth, clockHeight).toBitmap();
        } else {
            int clockWidth;
            int clockHeight;
            if (availableSize.getWidth() <= availableSize.getHeight()) {
                clockWidth = availableSize.getWidth();
                clockHeight = (int) (clockWidth / mWidgetScale);
                if (clockHeight > availableSize.getHeight()) {
                    clockHeight = availableSize.getHeight();
                    clockWidth = (int)(clockHeight * mWidgetScale);
                }
            } else {
                clockHeight = availableSize.getHeight();
                clockWidth = (int)(clockHeight * mWidgetScale);
            }

            @SuppressLint("InflateParams")
            final View tempView = inflater.inflate(layoutRes, null, false);
            View digitalContainer = tempView.findViewById(IdRes.digitalContainer);
            ViewGroup.LayoutParams layoutParams = digitalContainer.getLayoutParams();

            int oldWidth = layoutParams.width;

            float scale = (float)clockWidth / oldWidth;

            // The container is scaled from its declared size, so its width comes out close to
            // clockWidth and its height keeps the declared ratio.
            layoutParams.width = (int)(layoutParams.width * scale);
            layoutParams.height = (int)(layoutParams.height * scale);
            tempView.setLayoutParams(layoutParams);

            TextView textClock = tempView.findViewById(IdRes.hourText);
            ImageView imageView = tempView.findViewById(IdRes.separatorStart);
            ImageView imageView2 = tempView.findViewById(IdRes.separatorEnd);
            TextView textClock2 = tempView.findViewById(IdRes.minuteText);

            MarginLayoutParams textClock2Params = (MarginLayoutParams) textClock2.getLayoutParams();
            MarginLayoutParams textClockParams = (MarginLayoutParams) textClock.getLayoutParams();

            float oldTextSize = textClock.getTextSize();
            textClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize * scale);
            // The hour and minute strings come from ClockLanguageText separately, one per text
            // view.
            textClock.setText(ClockLanguageText.INSTANCE.getHourText());

            textClockParams.topMargin = (int) (textClockParams.topMargin * scale);
            textClock.setLayoutParams(textClockParams);

            oldTextSize = textClock2.getTextSize();
            textClock2.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize * scale);
            textClock2.setText(ClockLanguageText.INSTANCE.getMinuteText());

            textClock2Params.topMargin = (int) (textClock2Params.topMargin * scale);
            textClock2.setLayoutParams(textClock2Params);

            ViewGroup.MarginLayoutParams imageViewParams = (MarginLayoutParams)imageView.getLayoutParams();
            // Compound assignment casts the float product back to int, so each scaled size is
            // truncated.
            imageViewParams.width *= scale;
            imageViewParams.height *= scale;
            imageViewParams.setMarginStart((int)(imageViewParams.getMarginStart() * scale));
            imageView.setLayoutParams(imageViewParams);
            ViewGroup.MarginLayoutParams imageView2Params = (MarginLayoutParams)imageView2.getLayoutParams();
            imageView2Params.width *= scale;
            imageView2Params.height *= scale;
            imageView2Params.setMarginEnd((int)(imageView2Params.getMarginEnd() * scale));
            imageView2.setLayoutParams(imageView2Params);

            if (!hasBg) {
                textClock.setTextColor(fgColor);
                textClock2.setTextColor(fgColor);
                // Unlike the TextClock path, the separator drawable is set as the view background.
                imageView.setBackgroundResource(isDark ? DrawableRes.separatorDark : DrawableRes.separatorLight);
                imageView2.setBackgroundResource(isDark ? DrawableRes.separatorDark : DrawableRes.separatorLight);
                if (!isDark) {
                    int shadowColor = resources.getColor(ColorRes.clockTextShadow, null);
                    // Larger radius and offset than the small layout's shadow, to match the larger
                    // text.
                    textClock.setShadowLayer(14, 0, 14, shadowColor);
                    textClock2.setShadowLayer(14, 0, 14, shadowColor);
                }
            }

            clockBitmap = new WidgetSizer(tempView, clockWidth, clockHeight).toBitmap();
        }

        // The bitmap replaces the image content on every update, so the shown text changes only
        // when the widget is redrawn.
        remoteViews.setImageViewBitmap(IdRes.clockImage, clockBitmap);
        ClockUtils.setClickIntent(mContext, remoteViews, IdRes.clockImage);

        return remoteViews;
    }

    /**
     * Reads the style stored under this widget's id, falling back to CLOCK_STYLE_DIGITAL when none
     * has been saved.
     */
    private int getClockStyle(int appWidgetId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(CLOCK_PREFENCE_FILE_NAME, Context.MODE_PRIVATE);
        int clockStyle = sharedPreferences.getInt(String.valueOf(appWidgetId), CLOCK_STYLE_DIGITAL);
        return clockStyle;
    }

    @Override
    public void onColorsChanged(ThemeColorManager themeColorManager) {
        updateWidget();
    }

    @Override
    protected void onAllWidgetRemoved() {
        super.onAllWidgetRemoved();
        ClockLanguageText.INSTANCE.release();
    }
}
