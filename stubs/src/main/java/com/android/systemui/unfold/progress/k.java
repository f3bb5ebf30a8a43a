// Stand-in for SystemUI's unfold RemoteUnfoldTransitionReceiver_Factory (Dagger): makes the receiver from the receiving-filter flag and the background executor.
package com.android.systemui.unfold.progress;

import java.util.concurrent.Executor;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Each get() builds a new receiver from the two providers' current values.
 */
public final class k implements Factory<RemoteUnfoldTransitionReceiver> {
    private final Provider<Boolean> mUseReceivingFilter;
    private final Provider<Executor> mExecutor;

    private k(Provider<Boolean> useReceivingFilter, Provider<Executor> executor) {
        mUseReceivingFilter = useReceivingFilter;
        mExecutor = executor;
    }

    public static k a(Provider<Boolean> useReceivingFilter, Provider<Executor> executor) {
        return new k(useReceivingFilter, executor);
    }

    @Override
    public RemoteUnfoldTransitionReceiver get() {
        return new RemoteUnfoldTransitionReceiver(mUseReceivingFilter.get(), mExecutor.get());
    }
}
