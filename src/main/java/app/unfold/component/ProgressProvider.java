package app.unfold.component;

import android.os.Handler;

import progress.ProgressHandle;
import inject.ArgChecker;
import inject.InjectFactory;

public abstract class ProgressProvider implements InjectFactory<ProgressHandle> {
    /**
     * The module's result passes through ArgChecker.checkNotNullValue, so a missing component is
     * not handed back without that check.
     */
    public static ProgressHandle provide(ProgressModule progressModule, ProgressHandle.ProgressHandleBuilder progressHandleBuilder, Handler handler) {
        return (ProgressHandle)ArgChecker.checkNotNullValue(progressModule.provideComponent(progressHandleBuilder, handler));
    }

}
