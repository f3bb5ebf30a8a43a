/*
 * Holds a single static helper that builds the back progress handle through
 * ProgressModule.provideComponent and rejects a null result.
 */
package app.unfold.component;

import android.os.Handler;

import progress.ProgressHandle;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class ProgressProvider implements Factory<ProgressHandle> {
    public static ProgressHandle provide(ProgressModule progressModule, ProgressHandle.ProgressHandleBuilder progressHandleBuilder, Handler handler) {
        return (ProgressHandle)Preconditions.checkNotNullFromProvides(progressModule.provideComponent(progressHandleBuilder, handler));
    }

}
