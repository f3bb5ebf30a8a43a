/*
 * Builds the onboarding navigation graph in Compose. It picks the start route from a flag,
 * registers three screen routes and applies one set of horizontal slide-plus-fade transitions to
 * every route. Forward navigation uses forwardEnter and forwardExit, and back navigation uses
 * backEnter and backExit, which differ only in the sign of the slide offset. The two onboarding
 * screens receive the controller so they can navigate on their own.
 */
package navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import search.onboarding.OnBoarding1Screen
import search.onboarding.OnBoarding2Screen
import search.onboarding.SettingEngineScreen

/**
 * Main navigation host for onboarding screens
 */
@Composable
fun NavigationHost(
    navController: NavHostController = rememberNavController(),
    useOrderedPages: Boolean = false
) {
    // When useOrderedPages is true, the graph opens on the settings engine route and the first two
    // pages are not shown at start.
    val startDestination = when {
        useOrderedPages -> "onboarding_4_page"
        else -> "onboarding_1_page"
    }

    // No route overrides these transitions, so every route uses them.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
        enterTransition = { forwardEnter },
        exitTransition = { forwardExit },
        popEnterTransition = { backEnter },
        popExitTransition = { backExit }
    ) {
        composable("onboarding_1_page") {
            OnBoarding1Screen(navController)
        }

        composable("onboarding_2_page") {
            OnBoarding2Screen(navController)
        }

        // This route string must match the one chosen in startDestination exactly.
        // SettingEngineScreen gets no controller, so it cannot navigate from here.
        composable("onboarding_4_page") {
            SettingEngineScreen()
        }
    }
}

/**
 * The getter builds a new transition on each access. The slide starts one tenth of the width away:
 * with a width of 1080 px that is 108 px. The fade finishes at 83 ms while the slide runs for 200
 * ms.
 */
private val forwardEnter: EnterTransition
    get() = slideInHorizontally(
        animationSpec = tween(200, easing = FastOutSlowInEasing),
        initialOffsetX = { it / 10 }
    ) + fadeIn(
        animationSpec = tween(83, easing = LinearEasing)
    )

private val forwardExit: ExitTransition
    get() = slideOutHorizontally(
        animationSpec = tween(200, easing = FastOutSlowInEasing),
        targetOffsetX = { it / 10 }
    ) + fadeOut(
        animationSpec = tween(83, easing = LinearEasing)
    )

/**
 * The negative offset makes a popped screen slide in from the left, for example -1080 / 10 = -108
 * px.
 */
private val backEnter: EnterTransition
    get() = slideInHorizontally(
        animationSpec = tween(200, easing = FastOutSlowInEasing),
        initialOffsetX = { -it / 10 }
    ) + fadeIn(
        animationSpec = tween(83, easing = LinearEasing)
    )

private val backExit: ExitTransition
    get() = slideOutHorizontally(
        animationSpec = tween(200, easing = FastOutSlowInEasing),
        targetOffsetX = { -it / 10 }
    ) + fadeOut(
        animationSpec = tween(83, easing = LinearEasing)
    )
