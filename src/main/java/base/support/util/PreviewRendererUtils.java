package base.support.util;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.Themes;
import com.taltato.views.WorkspacePreviewRenderer;

import app.layoutconfig.PreviewData;

/**
 * Builds previews of the running launcher's home screen.
 */
public class PreviewRendererUtils {

    /** A preview of the page screenId with the dock, from the launcher's loaded items and grid. */
    public static WorkspacePreviewRenderer createPreviewRenderer(Context context, int screenId) {
        LauncherAppState app = LauncherAppState.getInstance(context);
        PreviewData data = new PreviewData(null, LauncherAppState.getIDP(context),
                app.getModel().getBgDataModel(), null, null, new int[] {screenId});
        return new WorkspacePreviewRenderer(new ContextThemeWrapper(context.getApplicationContext(),
                Themes.getActivityThemeRes(context)), data);
    }
}
