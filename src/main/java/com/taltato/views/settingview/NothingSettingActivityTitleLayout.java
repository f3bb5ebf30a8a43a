/*
 * Title bar for a settings screen that fades its title in as the content scrolls. It also blends
 * its background from the page background color to the title background color, and tints the
 * window status bar the same way once a window is set. After inflation it finds its children,
 * loads both colors, wires the back arrow and paints the unscrolled state. A host then calls
 * setActivity and setCallBack, and calls setScroll on every scroll change.
 */
package com.taltato.views.settingview;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.taltato.launcher.R;

public class NothingSettingActivityTitleLayout extends RelativeLayout {

    private Window window;
    private int titleBgColor;
    private int bgColor;
    public static final int TITLE_HEIGHT_PX = Utilities.dpToPx(56);
    public static final int FADE_DISTANCE_PX = Utilities.dpToPx(56);
    private View backgroundView;
    private ImageView backImageView;
    private TextView titleTextView;
    private ArgbEvaluator colorEvaluator;
    private BackClickListener callBack;
    /**
     * Scroll distance beyond the first title height, as last computed by setScroll; it stays zero
     * until the content has scrolled a full title height.
     */
    private int scrollOffset;

    /**
     * When true, setScroll no longer touches the title alpha, so the title keeps whatever alpha it
     * was given, for example through setTitleAppearance.
     */
    private boolean alwaysShowTitle = false;

    public NothingSettingActivityTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupBackClick() {
        // The lambda reads callBack at click time, so setCallBack can run after inflation.
        backImageView.setOnClickListener(v -> callBack.onBackClick());
    }

    public void applyTheme() {
        // Colors are re-read from resources so that a theme change is picked up; setScroll below
        // then repaints the background, status bar and title with them.
        titleBgColor = getContext().getColor(R.color.nothing_setting_title_bg_color);
        bgColor = getContext().getColor(R.color.nothing_setting_bg_color);
        backImageView.setImageResource(R.drawable.ic_arrow_left);
        backImageView.setForeground(getContext().getDrawable(R.drawable.nothing_button_back_ripple));
        titleTextView.setTextColor(getContext().getColor(R.color.nothing_setting_text_color_1));
        setScroll(scrollOffset);
    }

    public void setTitleAppearance(float alpha , int color) {
        titleTextView.setTextColor(color);
        titleTextView.setAlpha(alpha);
    }

    public ImageView getBackImageView() {
        return backImageView;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundView = findViewById(R.id.layout_nothingsetting_background_view);
        backImageView = findViewById(R.id.layout_nothingsetting_back_imageview);
        titleTextView = findViewById(R.id.layout_nothingsetting_title_textview);
        titleBgColor = getContext().getColor(R.color.nothing_setting_title_bg_color);
        bgColor = getContext().getColor(R.color.nothing_setting_bg_color);
        colorEvaluator = new ArgbEvaluator();
        setupBackClick();
        // Paints the unscrolled state: a fully transparent title and the page background color.
        setScroll(0);
    }

    public void setActivity(Activity activity) {
        this.window = activity.getWindow();
    }

    public void setAlwaysShowTitle(boolean alwaysShowTitle) {
        this.alwaysShowTitle = alwaysShowTitle;
    }

    public void setCallBack(BackClickListener callBack) {
        this.callBack = callBack;
    }

    public void setScroll(int scroll) {
        // The first TITLE_HEIGHT_PX of scrolling changes nothing; only the distance past it drives
        // the fade. If 56dp were 168px, a scroll of 252 would give an offset of 84 and a rate of
        // 0.5.
        scrollOffset = (scroll < TITLE_HEIGHT_PX) ? 0 : (scroll - TITLE_HEIGHT_PX);
        float rate = (float)scrollOffset / FADE_DISTANCE_PX;
        // Rates up to 0.2 snap to zero, so the fade begins with a jump to just over 20 percent
        // rather than rising from nothing. Past FADE_DISTANCE_PX the rate is capped at 1.
        if (rate <= 0.2) {
            rate = 0.0f;
        }

        if (rate > 1f) {
            rate = 1f;
        }

        Log.e("setScroll", ", scroll=" + scrollOffset + ", rate=" + rate);

        if (!alwaysShowTitle) {
            titleTextView.setAlpha(rate);
        }

        // Blends from bgColor at rate 0 to titleBgColor at rate 1.
        int newColor = (int) colorEvaluator.evaluate(rate, bgColor, titleBgColor);
        // The status bar is tinted only after setActivity has supplied a window.
        if (window != null) {
            window.setStatusBarColor(newColor);
        }
        backgroundView.setBackgroundColor(newColor);
    }

    public interface BackClickListener {
        public void onBackClick();
    }
}
