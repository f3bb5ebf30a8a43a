package app.events;

import android.os.Bundle;

import com.taltato.launcher.BaseApplication;
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper;

import sc.e1;
import sc.o0;
import sc.p0_2;
import sc.x2_2;
import wb.i;

/**
 * The single instance is created in the static block. All its events go through logOSProductEvent
 * with only a bundle, so the key alone identifies the action.
 */
public final class ShortcutTracker2 implements o0 {
    private final o0 scope;
    public static final ShortcutTracker2 instance;
    public static final int version = 8;

    private ShortcutTracker2() {
        // This scope is built once per instance, and getCoroutineContext returns its context.
        this.scope = p0_2.a(x2_2.b(null, 1, null).plus(e1.b()));
    }

    public final void logShortcut(boolean hasShortcut) {
        Bundle bundle = new Bundle();
        // 1 means a shortcut is present and 2 means it is absent. 0 is never sent.
        bundle.putInt("shortcut", hasShortcut ? 1 : 2);
        AppTrackProxyWrapper.Companion.getInstance(BaseApplication.Companion.getApplication()).logOSProductEvent(bundle);
    }

    /**
     * The remaining methods each send a fixed value of 1 under their own key.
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

    @Override
    public i getCoroutineContext() {
        return this.scope.getCoroutineContext();
    }

    static {
        ShortcutTracker2 tracker = new ShortcutTracker2();
        instance = tracker;
    }
}
