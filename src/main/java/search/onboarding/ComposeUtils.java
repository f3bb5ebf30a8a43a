/*
 * Offers one composable helper that reads the navigation-bar window inset and the local density
 * from the composition. It must be called from composable code, since it uses the caller's
 * Composer and opens its own replace group around the work.
 */
package search.onboarding;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

public final class ComposeUtils {
    public static final ComposeUtils INSTANCE = new ComposeUtils();

    private ComposeUtils() {
    }

    /**
     * Navigation bar height in dp, or 24dp when the inset is zero.
     */
    public final float getNavigationBarHeightDp(Composer $composer, int $changed) {
        $composer.startReplaceGroup(922397675);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(922397675, $changed, -1, "com.taltato.launcher.search.ui.onboarding.ComposeUtils.getNavigationBarHeightDp (ComposeUtils.kt:22)");
        }
        int windowInsetsBottomPx = WindowInsets_androidKt.getNavigationBars(WindowInsets.Companion, $composer, 6).getBottom($composer.consume(CompositionLocalsKt.getLocalDensity()));
        Density density = $composer.consume(CompositionLocalsKt.getLocalDensity());
        // Pixels are divided by the density scale factor, so 126 px at density 2.625 gives 48 dp;
        // a zero inset yields the fixed 24 instead.
        float f = windowInsetsBottomPx == 0 ? (float) 24 : windowInsetsBottomPx / density.getDensity();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.endReplaceGroup();
        return f;
    }
}
