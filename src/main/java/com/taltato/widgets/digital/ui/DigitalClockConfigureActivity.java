/*
 * Lets the user pick one of two digital clock widget styles for the widget id passed in the
 * launching intent. onCreate inflates a preview of each style into its clickable container, using
 * localized layouts when the device language is supported. A click on either container stores that
 * style under the widget id and returns RESULT_OK. Text changes from ClockLanguageText arrive
 * through the listener and are reapplied on the main thread, and each pause asks the widget to
 * redraw.
 */
package com.taltato.widgets.digital.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseActivity;

import com.taltato.widget.collection.clock.DigitalClockWidgetProvider;
import com.taltato.widgets.digital.DigitalClockWidget;

import common.TypefaceProvider;

import core.WidgetManager;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

import java.util.Locale;

import util.MainThreadTasks;
import util.ThemeUtils;

import utils.ClockUtils;

public class DigitalClockConfigureActivity extends BaseActivity implements View.OnClickListener,
        ClockLanguageText.OnTextUpdateListener {
    /**
     * Read from the "appWidgetId" extra; 0 means no widget was given, and the activity then
     * finishes.
     */
    private int widgetId;
    private TextView titleView;
    private TextView summaryView;
    /**
     * Title and summary of the style 2 preview; titleView and summaryView belong to the style 1
     * preview.
     */
    private TextView previewTitleView;
    private TextView previewSummaryView;

    /**
     * Keys the style by the widget id as a string, e.g. widget 42 with style 2 stores "42" → 2.
     * commit() writes synchronously, so the value is saved before the result is set and the
     * activity finishes.
     */
    private void saveStyle(int widgetId, int style) {
        getSharedPreferences("digital_clock_widget_style", 0).edit().putInt(
                String.valueOf(widgetId), style).commit();
    }

    /**
     * For an unsupported language nothing is set, and the previews keep the text of their
     * non-localized layouts.
     */
    private void refreshTexts() {
        if (ClockUtils.isSupportedLanguage(Locale.getDefault().getLanguage())) {
            titleView.setText(ClockLanguageText.INSTANCE.getTitleText());
            summaryView.setText(ClockLanguageText.INSTANCE.getSummaryText());
            previewTitleView.setText(ClockLanguageText.INSTANCE.getTitleText());
            previewSummaryView.setText(ClockLanguageText.INSTANCE.getSummaryText());
        }
    }

    /**
     * Asks the registered widget behind DigitalClockWidgetProvider to redraw this id so a newly
     * saved style shows.
     */
    private void refreshWidget() {
        final DigitalClockWidget provider = (DigitalClockWidget) WidgetManager.getInstance().getWidget(
                DigitalClockWidgetProvider.class);
        provider.updateWidget(this.widgetId);
    }

    @Override
    public void onTextUpdated() {
        // View text may only be changed on the main thread, so the refresh is posted there.
        MainThreadTasks.runOnMainThread(this::refreshTexts);
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked container to a style: style_option_1 gives 1, style_option_2 gives 2,
        // and anything else leaves 0, so the click is ignored.
        int id2 = view.getId();
        int style = 0;
        if (id2 == IdRes.style_option_1) {
            style = 1;
        } else if (id2 == IdRes.style_option_2) {
            style = 2;
        }
        if (style > 0) {
            saveStyle(this.widgetId, style);
            Intent resultValue = new Intent();
            resultValue.putExtra("appWidgetId", this.widgetId);
            // -1 is RESULT_OK; the widget id goes back in the result data, as app widget
            // configuration requires.
            setResult(-1, resultValue);
            finish();
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is RESULT_CANCELED, set first so that leaving without picking a style reports a
        // cancelled configuration.
        setResult(0);
        setContentView(LayoutRes.activity_digital_clock_configure);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.widgetId = extras.getInt("appWidgetId", 0);
        }
        if (this.widgetId == 0) {
            finish();
        }
        boolean isSupportedLanguage = ClockUtils.isSupportedLanguage(Locale.getDefault().getLanguage());
        // Updates are only needed when the localized layouts are used; onDestroy clears the
        // listener.
        if (isSupportedLanguage) {
            ClockLanguageText.INSTANCE.setListener(this);
        }
        TextView one_style_tips = findViewById(IdRes.one_style_tips);
        one_style_tips.setTypeface(TypefaceProvider.INSTANCE.getTypeface(this, Locale.getDefault().getLanguage()));


        int style1Res = isSupportedLanguage ? LayoutRes.digital_clock_style_1_localized : LayoutRes.digital_clock_style_1;
        int style2Res = isSupportedLanguage ? LayoutRes.digital_clock_style_2_localized : LayoutRes.digital_clock_style_2;
        ViewGroup option1Container = findViewById(IdRes.style_option_1);
        ViewGroup option2Container = findViewById(IdRes.style_option_2);
        option1Container.setOnClickListener(this);
        option2Container.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(ThemeUtils.createThemedContext(this, true, true, StyleRes.preview_theme));

        View option1View = inflater.inflate(style1Res, option1Container, false);
        this.titleView = option1View.findViewById(IdRes.title);
        this.summaryView = option1View.findViewById(IdRes.summary);
        // -1, -1 is MATCH_PARENT for both width and height, so the preview fills its container.
        option1Container.addView(option1View, -1, -1);

        View option2View = inflater.inflate(style2Res, option2Container, false);
        this.previewTitleView = option2View.findViewById(IdRes.title);
        this.previewSummaryView = option2View.findViewById(IdRes.summary);
        option2Container.addView(option2View, -1, -1);
        // Applies the current texts once; later changes arrive through onTextUpdated.
        refreshTexts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClockLanguageText.INSTANCE.setListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshWidget();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // With no back button, the user leaves by picking a style or with the system back, which
        // keeps the cancelled result.
        titleBar.setBackButtonVisible(false);
    }
}
