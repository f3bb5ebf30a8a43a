package com.taltato.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Hotseat;
import com.taltato.launcher.graphics.NTLauncherPreviewRenderer;

import app.layoutconfig.PreviewData;

/**
 * An off-screen copy of one home-screen page with the dock, laid out at the screen's size: its
 * cells and dock can be re-iconed and the whole page drawn into a bitmap.
 */
public class WorkspacePreviewRenderer extends NTLauncherPreviewRenderer {

    private final View rootView;

    public WorkspacePreviewRenderer(Context context, PreviewData data) {
        super(context, data.getPreviewModel(), 0, null);
        rootView = buildPreviewView(null, data.getCurrentIdp(), data.getPreviewIdp(),
                data.getWorkspaceItems().get(0));
    }

    public View getRootView() {
        return rootView;
    }

    /** The page's cells: the first row of the page under the root. */
    public CellLayout getWorkspace() {
        return (CellLayout) ((ViewGroup) ((ViewGroup) rootView).getChildAt(0)).getChildAt(0);
    }

    /** The dock below the page's cells. */
    public Hotseat getHotseat() {
        return (Hotseat) ((ViewGroup) ((ViewGroup) rootView).getChildAt(0)).getChildAt(1);
    }
}
