// Stand-in for AOSP Launcher3 com.android.launcher3.util.DaggerSingletonTracker: closes the app-wide singletons together.
package com.android.launcher3.util;

import java.util.concurrent.ConcurrentLinkedDeque;

public class DaggerSingletonTracker implements SafeCloseable {

    private final ConcurrentLinkedDeque<SafeCloseable> mCloseables = new ConcurrentLinkedDeque<>();
    private boolean mClosed;

    public DaggerSingletonTracker() { }

    /** Registers an object to close with the others; one added after close is closed at once. */
    public void addCloseable(SafeCloseable closeable) {
        if (mClosed) {
            closeable.close();
        } else {
            mCloseables.push(closeable);
        }
    }

    /** Closes the registered objects, the last added first. */
    @Override
    public void close() {
        mClosed = true;
        SafeCloseable c;
        while ((c = mCloseables.poll()) != null) {
            c.close();
        }
    }
}
