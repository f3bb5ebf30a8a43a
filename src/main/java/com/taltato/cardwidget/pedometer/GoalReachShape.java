/*
 * Another final Shape subtype whose constructor only hands width and height straight to Shape.
 */
package com.taltato.cardwidget.pedometer;

public final class GoalReachShape extends Shape {
    public GoalReachShape(float width, float height) {
        super(width, height);
    }
}
