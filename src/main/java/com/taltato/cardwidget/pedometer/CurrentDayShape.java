/*
 * A final Shape subtype with no behavior of its own, passing width and height unchanged to Shape.
 */
package com.taltato.cardwidget.pedometer;

public final class CurrentDayShape extends Shape {
    public CurrentDayShape(float width, float height) {
        super(width, height);
    }
}
