/*
 * Renders OnBoarding1Screen inside composition with a navigation controller that is remembered
 * across recompositions; invoke adapts the generic two-argument function call to render.
 */
package search.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigator;
import androidx.navigation.compose.NavHostControllerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class Onboarding2NavLambda implements Function2 {
    public static final Onboarding2NavLambda INSTANCE = new Onboarding2NavLambda();

    public final void render(Composer $composer, int $changed) {
        // Work is skipped only when the low two bits of $changed equal 2 and the composer reports
        // it is skipping; skipToGroupEnd then keeps the content emitted before.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1196657286, $changed, -1, "com.taltato.launcher.search.ui.onboarding.ComposableSingletons$OnBoarding2ScreenKt.lambda-2.<anonymous> (OnBoarding2Screen.kt:217)");
            }
            NavHostController navController = NavHostControllerKt.rememberNavController(new Navigator[0], $composer, 0);
            // The screen drawn here is the same one Onboarding1NavLambda draws.
            OnBoarding1ScreenKt.OnBoarding1Screen(navController, $composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        $composer.skipToGroupEnd();
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        render((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
