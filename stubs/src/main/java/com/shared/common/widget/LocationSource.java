// Stand-in for the shared widget module's location source (com.shared.common.widget.LocationSource).
package com.shared.common.widget;

import com.external.api.base.tasks.FailureListener;

public interface LocationSource<T> {
    /**
     * Starts checking the location settings; a problem the user can resolve is reported to the
     * listener.
     */
    void register(FailureListener listener);

    void unregister(FailureListener listener);

    /**
     * The most recent known location, or null when there is none or no permission.
     */
    T getLastLocation();
}
