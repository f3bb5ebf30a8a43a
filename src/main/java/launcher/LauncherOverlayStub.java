/*
 * Turns a raw IBinder into a LauncherOverlay. When an in-process object is registered under the
 * descriptor, it is returned directly; otherwise the binder is wrapped in a LauncherOverlayProxy,
 * and a null binder yields null.
 */
package launcher;

import android.os.IBinder;
import android.os.IInterface;

import binder.BaseBinderStub;

public abstract class LauncherOverlayStub extends BaseBinderStub implements LauncherOverlay {
    public static LauncherOverlay asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface(
                "com.google.android.libraries.launcherclient.ILauncherOverlay");
        if (localInterface instanceof LauncherOverlay) {
            return (LauncherOverlay) localInterface;
        }
        return new LauncherOverlayProxy(binder);
    }
}
