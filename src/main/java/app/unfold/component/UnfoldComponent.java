/*
 * Declares the unfold component, which hands out a back progress handle and an optional fold
 * progress handle, and the builder that creates it from a context, a config, two executor and
 * handler pairs, a display manager and an app name.
 */
package app.unfold.component;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;

import config.ProgressConfig;
import progress.ProgressHandle;

import java.util.Optional;
import java.util.concurrent.Executor;

public interface UnfoldComponent {

    interface ComponentBuilder {
        UnfoldComponent create(Context context, ProgressConfig progressConfig, Executor executor, Handler handler, Executor executor2, Handler handler2, DisplayManager displayManager, String appName);
    }

    ProgressHandle provideBackProgressHandle();
    Optional provideFoldProgressHandle();

}
