/*
 * Binder interface through which the overlay reports progress, results and status changes back to
 * the caller.
 */
package launcher;

import android.os.Bundle;
import android.os.IInterface;

public interface LauncherOverlayCallbacks extends IInterface {
    void onProgress(float progress);

    void onResult(Bundle result);

    void onStatusChanged(int status);
}
