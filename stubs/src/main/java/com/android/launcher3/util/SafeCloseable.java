// Stand-in for AOSP Launcher3 com.android.launcher3.util.SafeCloseable: a closeable that throws no checked exception.
package com.android.launcher3.util;

public interface SafeCloseable extends AutoCloseable {

    @Override
    void close();
}
