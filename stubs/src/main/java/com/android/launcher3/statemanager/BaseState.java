// Stand-in for AOSP Launcher3 com.android.launcher3.statemanager.BaseState: a state a StatefulActivity can be in.
package com.android.launcher3.statemanager;

public interface BaseState<T extends BaseState<T>> {
}
