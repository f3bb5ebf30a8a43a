// Stand-in for SystemUI's unfold RotationChangeProvider: follows the display's rotation for the unfold animation, on the handler it is made with.
package progress;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;

public class ProgressHandle {

    /** The assisted factory: a provider whose callbacks run on the given handler. */
    public interface ProgressHandleBuilder {
        ProgressHandle create(Handler callbackHandler);
    }

    private final DisplayManager mDisplayManager;
    private final Context mContext;
    private final Handler mMainHandler;
    private final Handler mCallbackHandler;

    public ProgressHandle(DisplayManager displayManager, Context context, Handler mainHandler,
            Handler callbackHandler) {
        mDisplayManager = displayManager;
        mContext = context;
        mMainHandler = mainHandler;
        mCallbackHandler = callbackHandler;
    }
}
