package app.unfold.component;

import android.os.Handler;

import java.util.Optional;

import javax.inject.Provider;

import com.android.systemui.unfold.progress.RemoteUnfoldTransitionReceiver;

import config.ProgressConfig;
import progress.ProgressHandle;
import settings.UnfoldSettings;

/**
 * Bindings of the unfold component: the rotation handle made on the given handler and, only where
 * the fold transition is on, the receiver of the progress SystemUI sends, traced.
 */
public class ProgressModule {

    /** The receiver filters the progress it is sent. */
    public boolean isEnabled() {
        return true;
    }

    public Optional provideOptional(ProgressConfig config, UnfoldSettings.SettingsOptions settings,
            Provider progressProvider) {
        if (!config.isEnabled()) {
            return Optional.empty();
        }
        RemoteUnfoldTransitionReceiver receiver = (RemoteUnfoldTransitionReceiver) progressProvider.get();
        receiver.addCallback(settings.create("remoteReceiver"));
        return Optional.of(receiver);
    }

    public ProgressHandle provideComponent(ProgressHandle.ProgressHandleBuilder builder, Handler handler) {
        return builder.create(handler);
    }
}
