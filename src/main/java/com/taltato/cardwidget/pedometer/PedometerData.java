package com.taltato.cardwidget.pedometer;

/**
 * The data of one pedometer page: WalkingData, DigitalData or MonthStepsData, in that page order.
 */
public abstract class PedometerData {
}
