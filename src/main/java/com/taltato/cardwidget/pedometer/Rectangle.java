/*
 * Shape that carries left, top, right and bottom bounds as floats, in addition to the x, y
 * position and color passed to Shape.
 */
package com.taltato.cardwidget.pedometer;

public final class Rectangle extends Shape {
    private final float bottom;
    private final float left;
    private final float right;
    private final float top;

    /**
     * Bounds come first and position last; all six coordinates are floats, so misordered arguments
     * compile without error.
     */
    public Rectangle(float left, float top, float right, float bottom, float x, float y, int color) {
        super(x, y, color);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getTop() {
        return this.top;
    }
}
