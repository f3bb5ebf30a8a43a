/*
 * Composable body that draws an empty placeholder box sized 72 by 40 dp. It is exposed as a
 * Function2 so Compose can invoke it with a Composer and a changed-flags int. ComposableSingletons
 * wraps the single INSTANCE as its lambda.
 */
package app.preview;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ContactItemPlaceholder implements Function2 {

    public static final ContactItemPlaceholder INSTANCE = new ContactItemPlaceholder();

    public final void Content(Composer composer, int i) {
        // Skips only when the low two bits of i equal 2 and the composer reports skipping. For
        // example, i = 2 while skipping jumps to skipToGroupEnd, while i = 3 always redraws the
        // box.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1873440807, i, -1, "com.taltato.launcher.search.ui.components.contact.ComposableSingletons$ContactItemKt.lambda-1.<anonymous> (ContactItem.kt:127)");
            }
            // The modifier fixes width at 72 dp and height at 40 dp.
            BoxKt.Box(SizeKt.size_VpY3zN4(Modifier.Companion, Dp.constructor_impl(72), Dp.constructor_impl(40)), composer, 6);
            // Trace start and end are emitted only while tracing is active, so they always pair
            // within one call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    @Override
    public Object invoke(Object composer, Object num) {
        // Unboxes the changed flags from a Number and returns Unit, since Function2 needs an
        // Object result.
        Content((Composer) composer, ((Number) num).intValue());
        return Unit.INSTANCE;
    }
}
