/*
 * A linear layout clipped to a rounded rectangle, with its radius and background flag read from
 * styled attributes. The constructor reads the attributes and then installs an outline provider
 * with clipping enabled. setClipEnable switches whether that provider produces the rounded shape.
 */
package com.taltato.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import core.ui.utils.UiUtilities;

import com.taltato.launcher.FolderIconStyles;

public class NothingRoundRectLinearLayout extends LinearLayout {

    /**
     * Black at alpha 1 out of 255, so the background is almost invisible yet not fully
     * transparent.
     */
    public static final int TRANSPARENT_COLOR = Color.argb(1, 0, 0, 0);

    private int cornerRadius = UiUtilities.dpToPx(26);
    private boolean clipEnabled = true;
    private boolean transparentBackground = false;

    public NothingRoundRectLinearLayout(Context context) {
        this(context, null);
    }

    public NothingRoundRectLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NothingRoundRectLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray array = context.obtainStyledAttributes(attrs, FolderIconStyles.NothingRoundRectLinearLayout, defStyleAttr, 0);
        // Index 0 of the styleable array holds the radius and index 1 the background flag. A
        // missing or zero radius keeps the 26 dp default.
        int customRadius = array.getDimensionPixelSize(0, 0);
        // Defaults to true when the attribute is absent, which overrides the field's initial
        // false.
        transparentBackground = array.getBoolean(1, true);
        array.recycle();

        if(customRadius != 0){
            cornerRadius = customRadius;
        }

        applyOutline();
    }

    private void applyOutline(){
        if(transparentBackground){
            setBackgroundColor(TRANSPARENT_COLOR);
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // When clipping is disabled, the outline is left unset, so the rounded rectangle
                // is not applied.
                if (clipEnabled) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            }
        });
        setClipToOutline(true);
    }

    public void setClipEnable(boolean enabled){
        clipEnabled = enabled;
    }
}
