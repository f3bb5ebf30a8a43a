// Stand-in for AOSP Launcher3 com.android.launcher3.logger.LauncherAtom (generated from launcher_atom.proto): the label states a folder's name passes through, as the event log records them.
package com.android.launcher3.logger;

public final class LauncherAtom {

    private LauncherAtom() { }

    /** Where a folder label came from before a change. */
    public enum FromState {
        FROM_STATE_UNSPECIFIED, FROM_EMPTY, FROM_CUSTOM, FROM_SUGGESTED
    }

    /** What a folder label became after a change. */
    public enum ToState {
        TO_STATE_UNSPECIFIED, TO_EMPTY_WITH_VALID_SUGGESTIONS, TO_EMPTY_WITH_VALID_PRIMARY,
        TO_SUGGESTION0, TO_SUGGESTION1, TO_SUGGESTION2, TO_SUGGESTION3, TO_CUSTOM_WITH_VALID_SUGGESTIONS
    }
}
