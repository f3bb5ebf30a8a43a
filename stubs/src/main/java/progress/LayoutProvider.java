// Stand-in for SystemUI's unfold RotationChangeProvider_Factory_Impl (Dagger assisted factory): hands out the rotation provider factory.
package progress;

import android.os.Handler;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class LayoutProvider implements ProgressHandle.ProgressHandleBuilder {
    private final ProgressLayout mDelegate;

    private LayoutProvider(ProgressLayout delegate) {
        mDelegate = delegate;
    }

    @Override
    public ProgressHandle create(Handler callbackHandler) {
        return mDelegate.get(callbackHandler);
    }

    public static Provider<ProgressHandle.ProgressHandleBuilder> create(ProgressLayout delegate) {
        return InstanceFactory.create(new LayoutProvider(delegate));
    }
}
