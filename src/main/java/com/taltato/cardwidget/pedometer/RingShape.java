/*
 * Ring shape that adds nothing to the x, y and color passed to Shape.
 */
package com.taltato.cardwidget.pedometer;

public final class RingShape extends Shape {
    public RingShape(float x, float y, int color) {
        super(x, y, color);
    }
}
