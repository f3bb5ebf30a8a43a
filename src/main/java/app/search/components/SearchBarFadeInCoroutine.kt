/*
 * Suspends while animating the given animatable up to 1 over 450 milliseconds, fading the search
 * bar in.
 */
package app.search.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun searchBarFadeIn(animatable: Animatable<Float, AnimationVector1D>) =
    animatable.animateTo(1f, tween(450))
