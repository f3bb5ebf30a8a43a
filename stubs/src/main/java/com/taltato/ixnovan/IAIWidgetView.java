// Stand-in for the AI-widget plugin SDK's com.taltato.ixnovan.IAIWidgetView (loaded host-preferred from the plugin): an AI widget's view, drawn on its own SurfaceView, and how it takes touches.
package com.taltato.ixnovan;

import android.view.SurfaceView;

public interface IAIWidgetView {

    /** The surface the widget draws on. */
    SurfaceView getSurfaceView();

    /** Whether the widget's surface is shown. */
    boolean isSurfaceViewShowing();

    /** How the widget takes touches; -1 when it takes none. */
    int getTouchMode();
}
