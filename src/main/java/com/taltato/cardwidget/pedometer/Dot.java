/*
 * Dot shape that adds nothing to the x, y and color passed to Shape.
 */
package com.taltato.cardwidget.pedometer;

public final class Dot extends Shape {
    public Dot(float x, float y, int color) {
        super(x, y, color);
    }
}
