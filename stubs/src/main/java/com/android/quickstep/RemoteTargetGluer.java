// Stand-in for AOSP Quickstep com.android.quickstep.RemoteTargetGluer: pairs the running app's window targets with their simulators.
package com.android.quickstep;

import com.android.quickstep.util.TaskViewSimulator;

public class RemoteTargetGluer {

    /** One window target of the running app and the simulator that places it. */
    public static class RemoteTargetHandle {

        private final TaskViewSimulator mTaskViewSimulator = new TaskViewSimulator();

        public TaskViewSimulator getTaskViewSimulator() {
            return mTaskViewSimulator;
        }
    }
}
