/*
 * Logs shortcut-related OS product events through the app-tracking proxy, each as a Bundle with a
 * single int entry. The static initializer creates the one instance and exposes it as instance.
 * That instance is also a CoroutineScope. Its context is a parentless SupervisorJob on the Default
 * dispatcher, so a failing child coroutine does not cancel its siblings.
 */
package app.events;

import android.os.Bundle;

import com.taltato.launcher.BaseApplication;
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ShortcutTracker2 implements CoroutineScope {
    private final CoroutineScope scope;
    public static final ShortcutTracker2 instance;
    public static final int version = 8;

    private ShortcutTracker2() {
        // SupervisorJob(null) has no parent, so this scope stays active until it is cancelled
        // directly. plus() combines that job with Dispatchers.Default.
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
    }

    /**
     * The flag is logged as 1 for true and 2 for false. A reader using Bundle.getInt's default of
     * 0 can therefore tell a missing key from false.
     */
    public final void logShortcut(boolean hasShortcut) {
        Bundle bundle = new Bundle();
        bundle.putInt("shortcut", hasShortcut ? 1 : 2);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logOSProductEvent(bundle);
    }

    /**
     * This method and the ones below each log one fixed key with value 1; only the key name tells
     * the events apart.
     */
    public final void logWidgetUsed() {
        Bundle bundle = new Bundle();
        bundle.putInt("shortcut_widgetused", 1);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logOSProductEvent(bundle);
    }

    public final void logWidget() {
        Bundle bundle = new Bundle();
        bundle.putInt("shortcut_widget", 1);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logOSProductEvent(bundle);
    }

    public final void logAppFeatureUsed() {
        Bundle bundle = new Bundle();
        bundle.putInt("shortcut_appfeatureused", 1);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logOSProductEvent(bundle);
    }

    public final void logAppFeature() {
        Bundle bundle = new Bundle();
        bundle.putInt("shortcut_appfeature", 1);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logOSProductEvent(bundle);
    }

    /**
     * Delegates to the wrapped scope, so coroutines launched on this object share its supervisor
     * job and dispatcher.
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        return this.scope.getCoroutineContext();
    }

    static {
        // The instance is built in the static block, so the scope exists as soon as the class is
        // loaded.
        ShortcutTracker2 tracker = new ShortcutTracker2();
        instance = tracker;
    }
}
