// Stand-in for AOSP Launcher3 com.android.launcher3.graphics.LauncherPreviewRenderer: renders the home screen of another grid for a preview.
package com.android.launcher3.graphics;

import android.content.Context;
import android.content.ContextWrapper;

public class LauncherPreviewRenderer {

    /** The objects of a preview (the Dagger component of a PreviewContext): its data model and loader. */
    public interface PreviewAppComponent extends com.android.launcher3.dagger.LauncherAppComponent {
        com.android.launcher3.model.BgDataModel getDataModel();

        com.android.launcher3.model.LoaderTask.LoaderTaskFactory getLoaderTaskFactory();

        com.android.launcher3.model.BaseLauncherBinder.BaseLauncherBinderFactory getBaseLauncherBinderFactory();
    }

    /** The context a preview is rendered in: its own grid, and its own objects, freed by onDestroy. */
    public static class PreviewContext extends ContextWrapper {

        private final String mGridName;

        public PreviewContext(Context base, String gridName) {
            super(base);
            mGridName = gridName;
        }

        public String getGridName() {
            return mGridName;
        }

        public void onDestroy() { }
    }
}
