package com.taltato.cardwidget.pedometer;

/**
 * One mark of the pedometer calendar: where it is drawn (pivotX, pivotY) and in which color.
 * The subclass type tells PedometerCalendarView how to draw it.
 */
public abstract class Shape {
    private final float pivotX;
    private final float pivotY;
    private final int color;

    public Shape(float pivotX, float pivotY, int color) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.color = color;
    }

    /**
     * A shape given only its two extents, kept as the pivot pair, with no color.
     */
    public Shape(float width, float height) {
        this(width, height, 0);
    }

    public final float getPivotX() {
        return this.pivotX;
    }

    public final float getPivotY() {
        return this.pivotY;
    }

    public final int getColor() {
        return this.color;
    }
}
