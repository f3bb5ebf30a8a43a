/*
 * Renders the first onboarding screen inside composition, giving it a navigation controller that
 * is remembered across recompositions; invoke adapts the generic two-argument function call to
 * render.
 */
package search.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigator;
import androidx.navigation.compose.NavHostControllerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class Onboarding1NavLambda implements Function2 {
    public static final Onboarding1NavLambda INSTANCE = new Onboarding1NavLambda();

    public final void render(Composer $composer, int $changed) {
        // Work is skipped only when the low two bits of $changed equal 2 and the composer reports
        // it is skipping; in that case skipToGroupEnd keeps the content emitted before.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-985893636, $changed, -1, "com.taltato.launcher.search.ui.onboarding.ComposableSingletons$OnBoarding1ScreenKt.lambda-2.<anonymous> (OnBoarding1Screen.kt:208)");
            }
            NavHostController navController = NavHostControllerKt.rememberNavController(new Navigator[0], $composer, 0);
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
        // The second argument must be a Number; its int value becomes the change flags.
        render((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
