/*
 * Immutable holder for pedometer figures: today's step count and percent, plus a seven-day average
 * and its percent.
 */
package com.taltato.cardwidget.pedometer;

public final class DigitalData extends PedometerData {
    private final int sevenDayAverage;
    private final int sevenDayPercent;
    private final int stepCounter;
    private final int todayPercent;

    /**
     * The argument order here is stepCounter, todayPercent, sevenDayAverage, sevenDayPercent,
     * which differs from the field order above; all four are int, so swapped arguments still
     * compile.
     */
    public DigitalData(int stepCounter, int todayPercent, int sevenDayAverage, int sevenDayPercent) {
        this.stepCounter = stepCounter;
        this.todayPercent = todayPercent;
        this.sevenDayAverage = sevenDayAverage;
        this.sevenDayPercent = sevenDayPercent;
    }

    public final int getSevenDayAverage() {
        return this.sevenDayAverage;
    }

    public final int getSevenDayPercent() {
        return this.sevenDayPercent;
    }

    public final int getStepCounter() {
        return this.stepCounter;
    }

    public final int getTodayPercent() {
        return this.todayPercent;
    }
}
