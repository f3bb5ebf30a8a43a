/*
 * Draws the onboarding get-started label as a composable. The string and color are resolved from
 * resources through the composer, and the padded text uses the app's large title style. invoke
 * forwards the composer and change flags to render, which skips all drawing when the composer says
 * nothing changed.
 */
package search.onboarding;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import app.typography.AppTextStyles;

import com.android.launcher3.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class Onboarding1TextLambda implements Function2 {
    public static final Onboarding1TextLambda INSTANCE = new Onboarding1TextLambda();

    public final void render(Composer $composer, int $changed) {
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(18465575, $changed, -1, "com.taltato.launcher.search.ui.onboarding.ComposableSingletons$OnBoarding1ScreenKt.lambda-1.<anonymous> (OnBoarding1Screen.kt:136)");
            }
            // Padding is given as start, top, end, bottom, so the text gets 24 dp on each side and
            // 10 dp above and below.
            Modifier modifier = PaddingKt.padding_qDBjuR0(Modifier.Companion, Dp.constructor_impl((float) 24), Dp.constructor_impl((float) 10), Dp.constructor_impl((float) 24), Dp.constructor_impl((float) 10));
            TextStyle style = AppTextStyles.getTitleLarge();
            long textColor = ColorResources_androidKt.colorResource(R.color.color_neutral_1_900, $composer, 0);
            // Text, modifier, color and style are the only values set here; every other argument
            // in the call is zero or null.
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.onboarding_get_started, $composer, 0), modifier, textColor, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, $composer, 0, 12582912, 131064);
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
