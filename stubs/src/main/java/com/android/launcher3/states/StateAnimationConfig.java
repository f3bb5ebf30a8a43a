// Stand-in for AOSP Launcher3 com.android.launcher3.states.StateAnimationConfig: how a move between launcher states animates (its length and which parts it skips).
package com.android.launcher3.states;

public class StateAnimationConfig {

    /** The length of the move in ms. */
    public long duration;
    /** The parts the move skips (overview, depth, scrim) and whether the user drives it. */
    public int animFlags = 0;
}
