package com.taltato.launcher.allapps.smart

/** An app's order scores: first the current usage score, second the alternative (last) one. */
fun Pair<Float, Float>.defaultScore(): Float = first

fun Pair<Float, Float>.alternativeScore(): Float = second
