/*
 * Contract for a timer started with an interval and listener, and cancellable.
 */
package com.taltato.cardwidget.battery.timer;

public interface ITimerTask {
    void cancel();

    void start(long interval, ITimerListener listener);
}
