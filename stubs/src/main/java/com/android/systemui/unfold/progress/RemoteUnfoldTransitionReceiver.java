// Stand-in for SystemUI's unfold RemoteUnfoldTransitionReceiver: takes the fold progress SystemUI sends and hands it to its listeners on its executor.
package com.android.systemui.unfold.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class RemoteUnfoldTransitionReceiver {

    /** A listener of the transition: started, progress in [0, 1], finished. */
    public interface TransitionProgressListener {
        default void onTransitionStarted() { }

        default void onTransitionProgress(float progress) { }

        default void onTransitionFinished() { }
    }

    private final List<TransitionProgressListener> mListeners = new CopyOnWriteArrayList<>();
    private final boolean mUseReceivingFilter;
    private final Executor mExecutor;

    public RemoteUnfoldTransitionReceiver(boolean useReceivingFilter, Executor executor) {
        mUseReceivingFilter = useReceivingFilter;
        mExecutor = executor;
    }

    public void addCallback(TransitionProgressListener listener) {
        mListeners.add(listener);
    }

    public void onTransitionStarted() {
        mExecutor.execute(() -> mListeners.forEach(TransitionProgressListener::onTransitionStarted));
    }

    public void onTransitionProgress(float progress) {
        mExecutor.execute(() -> mListeners.forEach(l -> l.onTransitionProgress(progress)));
    }

    public void onTransitionFinished() {
        mExecutor.execute(() -> mListeners.forEach(TransitionProgressListener::onTransitionFinished));
    }
}
