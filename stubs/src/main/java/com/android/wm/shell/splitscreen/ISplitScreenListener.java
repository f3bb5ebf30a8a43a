// Stand-in for WM Shell com.android.wm.shell.splitscreen.ISplitScreenListener: the split-screen callbacks (stage position, task stage) the shell sends.
package com.android.wm.shell.splitscreen;

public interface ISplitScreenListener {

    void onStagePositionChanged(int stage, int position);

    void onTaskStageChanged(int taskId, int stage, boolean visible);

    /** The base a listener implementing these callbacks extends. */
    abstract class Stub implements ISplitScreenListener { }
}
