// Stand-in for AOSP Launcher3 com.android.launcher3.logging.InstanceId: an id that ties the log events of one user action (a drag, a launch) together.
package com.android.launcher3.logging;

public final class InstanceId {

    private final int mId;

    public InstanceId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InstanceId && ((InstanceId) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
