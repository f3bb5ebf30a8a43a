/*
 * Draws the onboarding continue label as a composable. It differs from the first onboarding label
 * in its string and in taking its vertical padding from a dimension resource. invoke forwards the
 * composer and change flags to render.
 */
package search.onboarding;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PrimitiveResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import app.typography.AppTextStyles;

import com.android.launcher3.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class Onboarding2TextLambda implements Function2 {
    public static final Onboarding2TextLambda INSTANCE = new Onboarding2TextLambda();

    public final void render(Composer $composer, int $changed) {
        // Drawing is skipped only when the low two bits of $changed equal 2 and the composer is
        // skipping; otherwise the label is emitted again.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(15202233, $changed, -1, "com.taltato.launcher.search.ui.onboarding.ComposableSingletons$OnBoarding2ScreenKt.lambda-1.<anonymous> (OnBoarding2Screen.kt:145)");
            }
            // Both vertical paddings read the same grid dimension, already in dp, so top and
            // bottom always match; the horizontal padding stays a fixed 24 dp.
            float topPadding = PrimitiveResources_androidKt.dimensionResource(R.dimen.padding_grid_3, $composer, 0);
            float bottomPadding = PrimitiveResources_androidKt.dimensionResource(R.dimen.padding_grid_3, $composer, 0);
            Modifier modifier = PaddingKt.padding_qDBjuR0(Modifier.Companion, Dp.constructor_impl((float) 24), topPadding, Dp.constructor_impl((float) 24), bottomPadding);
            TextStyle style = AppTextStyles.getTitleLarge();
            long textColor = ColorResources_androidKt.colorResource(R.color.color_neutral_1_900, $composer, 0);
            // Text, modifier, color and style are the only values set; every other argument is
            // zero or null, matching the first label's call.
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.continue_btn, $composer, 0), modifier, textColor, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, $composer, 0, 12582912, 131064);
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
