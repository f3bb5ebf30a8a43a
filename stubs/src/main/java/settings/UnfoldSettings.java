// Stand-in for SystemUI's unfold ATraceLoggerTransitionProgressListener: traces the fold transition (a section while it runs, a counter of its progress).
package settings;

import android.os.Trace;

import com.android.systemui.unfold.progress.RemoteUnfoldTransitionReceiver;

public class UnfoldSettings implements RemoteUnfoldTransitionReceiver.TransitionProgressListener {

    /** Makes the listener for one source of progress, named by its tag. */
    public interface SettingsOptions {
        UnfoldSettings create(String logTag);
    }

    private final String mTraceName;

    public UnfoldSettings(String tracePrefix, String logTag) {
        mTraceName = tracePrefix + "#" + logTag + "#FoldUpdate";
    }

    @Override
    public void onTransitionStarted() {
        Trace.beginAsyncSection(mTraceName, 0);
    }

    @Override
    public void onTransitionProgress(float progress) {
        Trace.setCounter(mTraceName, (long) (progress * 100));
    }

    @Override
    public void onTransitionFinished() {
        Trace.endAsyncSection(mTraceName, 0);
    }
}
