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

        /** The app component's inputs, plus the preview's own prefs, layout parsers and widget holders. */
        interface Builder extends com.android.launcher3.dagger.LauncherAppComponent.Builder {
            Builder bindPrefs(com.android.launcher3.LauncherPrefs prefs);

            Builder bindParserFactory(com.android.launcher3.model.LayoutParserFactory parserFactory);

            Builder bindWidgetsFactory(com.android.launcher3.widget.LauncherWidgetHolder.WidgetHolderFactory factory);

            PreviewAppComponent build();
        }
    }

    /** The context a preview is rendered in: its own grid, and its own objects, freed by onDestroy. */
    public static class PreviewContext extends ContextWrapper {

        private final String mGridName;
        private final PreviewAppComponent mAppComponent;

        public PreviewContext(Context base, String gridName) {
            super(base);
            mGridName = gridName;
            mAppComponent = (PreviewAppComponent) DaggerLauncherPreviewRenderer_PreviewAppComponent.builder()
                    .bindPrefs(new com.android.launcher3.LauncherPrefs(this))
                    .bindParserFactory(new com.android.launcher3.model.LayoutParserFactory(this))
                    .bindWidgetsFactory(com.android.launcher3.dagger.LauncherComponentProvider.get(base)
                            .getWidgetHolderFactory())
                    .appContext(this).iconsDbName(null).setSafeModeEnabled(false).build();
        }

        /** The preview's own objects (model, loader, grid), apart from the running launcher's. */
        public PreviewAppComponent getAppComponent() {
            return mAppComponent;
        }

        public String getGridName() {
            return mGridName;
        }

        public void onDestroy() {
            mAppComponent.getDaggerSingletonTracker().close();
        }
    }
}
