/*
 * Circle shape that adds nothing to the x, y and color passed to Shape.
 */
package com.taltato.cardwidget.pedometer;

public final class CircleShape extends Shape {
    public CircleShape(float x, float y, int color) {
        super(x, y, color);
    }
}
