// Stand-in for AOSP Launcher3 com.android.launcher3.dagger.LauncherComponentProvider: finds the Dagger component of a context's application.
package com.android.launcher3.dagger;

import android.content.Context;

import com.android.launcher3.LauncherApplication;

import java.util.Map;
import java.util.WeakHashMap;

public final class LauncherComponentProvider {

    /** Components of applications that are not a LauncherApplication (tests, other processes). */
    private static final Map<Context, LauncherAppComponent> sComponents = new WeakHashMap<>();

    private LauncherComponentProvider() { }

    /** The component of the context's application: the LauncherApplication's own, else one kept per application. */
    public static LauncherAppComponent get(Context context) {
        if (context instanceof com.android.launcher3.graphics.LauncherPreviewRenderer.PreviewContext) {
            return ((com.android.launcher3.graphics.LauncherPreviewRenderer.PreviewContext) context).getAppComponent();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof LauncherApplication) {
            return ((LauncherApplication) app).getAppComponent();
        }
        synchronized (sComponents) {
            LauncherAppComponent component = sComponents.get(app);
            if (component == null) {
                component = LauncherApplication.newComponent(app);
                sComponents.put(app, component);
            }
            return component;
        }
    }

    public static LauncherAppComponent getAppComponent(Context context) {
        return get(context);
    }
}
