// Stand-in for AOSP Launcher3 com.android.launcher3.widget.RoundedCornerEnforcement: finds a widget's background view and the rectangle whose corners the launcher rounds, and the radius it rounds them with.
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.views.ActivityContext;

public class RoundedCornerEnforcement {

    /** The view with id android.R.id.background, else the first child, else the widget itself. */
    public static View findBackground(View appWidget) {
        View background = appWidget.findViewById(android.R.id.background);
        if (background != null) return background;
        if (appWidget instanceof ViewGroup && ((ViewGroup) appWidget).getChildCount() > 0) {
            return ((ViewGroup) appWidget).getChildAt(0);
        }
        return appWidget;
    }

    /** A background that clips itself to its own outline keeps its own corners. */
    public static boolean hasAppWidgetOptedOut(View background) {
        return background.getId() == android.R.id.background && background.getClipToOutline();
    }

    /** The background's bounds in the widget's coordinates. */
    public static void computeRoundedRectangle(View appWidget, View background, Rect outRect) {
        outRect.set(0, 0, background.getWidth(), background.getHeight());
        while (background != appWidget && background.getParent() instanceof View) {
            outRect.offset(background.getLeft(), background.getTop());
            background = (View) background.getParent();
        }
    }

    /** The radius the corners of a widget are rounded with: the system's widget radius. */
    public static float computeEnforcedRadius(Context context) {
        return context.getResources().getDimension(
                android.R.dimen.system_app_widget_background_radius);
    }

    /** The fork's radius for a card of the span (0 when no span is known yet), as the profile gives it. */
    public static float computeWidgetRadiusWithProfile(ActivityContext activity, int spanX,
            int spanY) {
        return computeEnforcedRadius(activity.asContext());
    }
}
