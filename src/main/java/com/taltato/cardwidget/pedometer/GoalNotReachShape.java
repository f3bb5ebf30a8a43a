/*
 * Distinct final Shape subtype that adds nothing beyond forwarding both dimensions to the Shape
 * constructor.
 */
package com.taltato.cardwidget.pedometer;

public final class GoalNotReachShape extends Shape {
    public GoalNotReachShape(float width, float height) {
        super(width, height);
    }
}
