/*
 * Mutable walking state passed as PedometerData: a percentage, a current progress value and three
 * boolean flags.
 */
package com.taltato.cardwidget.pedometer

class WalkingData (
    var walkingPercent: Int,
    var refreshProgress: Boolean = false,
    var isJustWalking: Boolean = false,
    var currentProgress: Int = 0,
    var isAnimateValid: Boolean = true
): PedometerData()
