// Stand-in for SystemUI's unfold RotationChangeProvider_Factory (Dagger): makes rotation providers over the display manager, context and main handler.
package progress;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;

import javax.inject.Provider;

public final class ProgressLayout {
    private final Provider<DisplayManager> mDisplayManager;
    private final Provider<Context> mContext;
    private final Provider<Handler> mMainHandler;

    private ProgressLayout(Provider<DisplayManager> displayManager, Provider<Context> context,
            Provider<Handler> mainHandler) {
        mDisplayManager = displayManager;
        mContext = context;
        mMainHandler = mainHandler;
    }

    public static ProgressLayout create(Provider<DisplayManager> displayManager,
            Provider<Context> context, Provider<Handler> mainHandler) {
        return new ProgressLayout(displayManager, context, mainHandler);
    }

    public ProgressHandle get(Handler callbackHandler) {
        return new ProgressHandle(mDisplayManager.get(), mContext.get(), mMainHandler.get(),
                callbackHandler);
    }
}
