// Stand-in for AOSP Quickstep com.android.quickstep.InputConsumer: receives the motion events of a system gesture (the navigation bar swipe).
package com.android.quickstep;

import android.view.MotionEvent;

public interface InputConsumer {

    int TYPE_NO_OP = 1;

    default int getType() {
        return TYPE_NO_OP;
    }

    default int getDisplayId() {
        return 0;
    }

    /** Called just before the consumer is replaced by the next gesture's consumer. */
    default void onConsumerAboutToBeSwitched() { }

    /** Whether the consumer lives on after its gesture ended. */
    default boolean isConsumerDetachedFromGesture() {
        return false;
    }

    default void onMotionEvent(MotionEvent ev) { }
}
