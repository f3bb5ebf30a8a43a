/*
 * Callback interface whose onTicker receives a text string from a timer.
 */
package com.taltato.cardwidget.battery.timer;

public interface ITimerListener {
    void onTicker(String text);
}
